/*
 * Exposes a signal generator through ChannelInfo: waveform, gain, level and mute parameters plus
 * one boolean toggle per channel of the group, mix, main and matrix buses, all put into the
 * mixer's registry. The toggles are stored in the same bus-then-channel order that getLabels and
 * setChannelState walk, so a running counter in those methods indexes the matching toggle.
 */
package blob.surface;

import blob.binding4.NotBinding;
import blob.console3.ParamLabels;
import blob.levels.MeterLevelParam;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.d5.Holder;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param2.BooleanParam;
import blob.param2.FloatParam;
import blob.param2.IntParam;
import blob.dispatch2.Registry;
import blob.send.ChannelSend;
import blob.zr.ChannelInfo;

import java.util.ArrayList;

public final class SignalGenerator implements ChannelInfo {
	public final MixerBase<?> mixer;
	public final Bus[] sections;
	public final ArrayList toggles = new ArrayList<>();
	public final IntParam waveform;
    public final FloatParam gain;
    public final FloatParam level;
    public final BooleanParam mute;

    public SignalGenerator(MixerBase<?> base, ParamLabels labels) {
    	this.mixer = base;
        Registry registry = base.registry;
        MixerModel model = base.model;
        this.sections = new Bus[] {
        	model.groupBus,
            model.mixBus,
            model.mainBus,
            model.matrixBus
        };

        String[] waveformLabels = {"Sine", "White Noise", "Pink Noise", "Bandpass Noise"};
        Option[] options = new Option[waveformLabels.length];

        for (int i = 0; i < waveformLabels.length; i++) {
            // Each option gets its position, 0 to 3, for both numeric arguments.
            options[i] = new Option(waveformLabels[i], i, i);
        }

        SteppedSlider slider = new SteppedSlider("Waveform", options);

        String waveformName = labels.getMeterName();
        waveform = new IntParam(registry, waveformName, 0, 4, slider);
        registry.put(waveform);
        
        String gainName = labels.getQueryName();
        gain = new FloatParam(registry, gainName, 0.0F, base.routing.gainCurve, 4);
        registry.put(gain);
        
        String levelName = labels.getQuickName();
        level = new FloatParam(registry, levelName, 0.0F, new MeterLevelParam(), 4);
        registry.put(level);

        // One pass per entry of sections; each channel's toggle is named from its user index,
        // starts false, and takes its place in toggles in this loop order.
        for (int i = 0; i < 4; i++) {
        	Bus section = this.sections[i];
        	for (ProcessorModule channel : base.getChannelsOf(section)) {
        		int userIndex = channel.channelState.index;
        		String groupName = labels.getIndexName(userIndex);
        		Slot<Boolean> param = base.dataSource.bind(groupName, false);
        		registry.put(param);

        		toggles.add(param);
        	}
        }
        
        String muteName = labels.getMuteName();
        mute = new BooleanParam(4, muteName, registry);
        registry.put(mute);
    }

	@Override
	public Slot<Boolean> getMuteState() {
        return new NotBinding(mute);
	}

	@Override
	public Slot<Integer> getPosition() {
        return waveform;
	}

	@Override
	public ChannelSend getBus() {
		// Returns null: the generator has no ChannelSend.
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Slot<Boolean>[] getEnabledStates() {
		// Returns the per-channel toggles as an array in construction order.
		Slot[] target = new Slot[0];
        return (Slot<Boolean>[]) toggles.toArray(target);
	}

	@Override
	public Holder<String>[] getLabels(MixerBase<?> base) {
	    int counter = 0;
	    ArrayList entries = new ArrayList();

	    for (Bus section : this.sections) {
	        for (ProcessorModule channel : base.getChannelsOf(section)) {
		        // Disabled channels get no label but still advance the counter, so each label's
		        // code equals its toggle index: if the second of three channels is disabled, the
		        // labels carry codes 0 and 2.
		        if (channel.enabled) {
		            int index = counter;
		            String label = channel.toString();
		            Holder<String> holder = Holder.withCode(index, label);
		            entries.add(holder);
		        }
		        counter++;
	        }
	    }

	    Holder<String>[] target = new Holder[0];
	    return (Holder<String>[]) entries.toArray(target);
	}
    
	public final void setChannelState(ProcessorModule channel, boolean active) {
		int counter = 0;
		
	    for (Bus section : this.sections) {
        	for (ProcessorModule module : this.mixer.getChannelsOf(section)) {
	            // Walks the buses in toggle order and sets the matching toggle with a null source;
	            // a channel found in no bus changes nothing.
	            if (module == channel) {
	                Slot<Boolean> handle = (Slot<Boolean>) this.toggles.get(counter);
	                handle.set(active, null);
	                return;
	            }
	            counter++;
            }
	    }
	}

	@Override
	public Slot<Float> getLevel() {
		return level;
	}

	@Override
	public final ChannelInfo.ChannelFlags[] getSends() {
	    final SignalGenerator channel = this;

	    // A single flags entry that exposes only the generator gain, with no mute state.
	    return new ChannelInfo.ChannelFlags[] { new ChannelInfo.ChannelFlags() {
	    	@Override
			public Slot<Boolean> getMuteState() {
		        return null;
			}

			@Override
			public Slot<Float> getGain() {
				return channel.gain;
			}
	    } };
	}
}
