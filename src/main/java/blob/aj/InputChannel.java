/*
 * Resolves the preamp control an input channel reports. The constructor pulls the phantom, gain
 * and band slots from the module's data. onActivated listens to those slots and reset removes the
 * listeners and drops the held value. computeValue maps the band index onto the mixer's headamp
 * list, caching by index in cachedIndex.
 */
package blob.aj;

import blob.channel11.Return;
import blob.console4.MixerBase;
import blob.dynamics2.SinkSection;
import blob.mixsession.PreampControl;
import blob.model.DataModelLeaf;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.channel18.DefaultSettings;
import blob.pref.ComputedValue;

public class InputChannel extends blob.values.ValueHolder {



	@Marker
	public final int channelIndex;
	

	
	public final PreampControl getOverrideProcessor() {
		// The override applies only to channel 0 when its phantom slot exists and reads true.
		// Resetting cachedIndex to -10 means the next lookup for any index is recomputed.
		if(channelIndex == 0 && phantomPower != null && phantomPower.get().booleanValue()) {
			cachedIndex = -10;
			return new PreampControl(gain, null);
		} else {
			return null;
		}
	}
	

	
	@Override
	public final void onActivated() {
		// reset removes exactly these listeners under the same conditions, so keep the two methods
		// in step.
		if(channelIndex == 0 && phantomPower != null) phantomPower.addListener(this);
		if(bandParam != null) bandParam.addListener(this);
		
	}

	/**
	 * Starts at -10, not the -1 used when there is no band slot, so a first lookup at -1 isn't
	 * mistaken for a cached one.
	 */
	public int cachedIndex = -10;
	public Slot<Boolean> phantomPower;
	public Slot<Float> gain;
	public Slot<Integer> bandParam;
	public final MixerBase context;
	public final boolean supported;
	

	@Override
	public PreampControl computeValue() {
		
		{
			PreampControl usb = getOverrideProcessor();
			if(usb != null) return usb;
		}

		
		final int index;
		if(bandParam == null) index = -1;
		else index = bandParam.get().intValue();

		if(gain == null && index == -1 || !supported) {
			return PreampControl.DEFAULT;
		}

		
		// A null value, as after reset, forces a fresh lookup even when the index matches.
		if(index == cachedIndex && value != null) return value;
		
		cachedIndex = index;
		
		// Pick the headamp channel for the selected source index
				
		final blob.mixsession.MixerBase mixer = context;
		
        // This test must precede the index < 16 one, since -1 would otherwise pass both bounds
        // checks and reach get(-1).
        if (index == -1) return mixer.headampChannels.size() <= 16? PreampControl.DEFAULT: (PreampControl) mixer.headampChannels.get(16);
        if (index < 16) return index < mixer.headampChannels.size()? (PreampControl) mixer.headampChannels.get(index): PreampControl.DEFAULT;
        // 16 maps to headamp 16 as -1 does; above 16 gives DEFAULT.
        if (index == 16) return mixer.headampChannels.size() <= 16? PreampControl.DEFAULT: (PreampControl) mixer.headampChannels.get(16);
      return PreampControl.DEFAULT;

	}

	@Override
	public final void reset() {
		// Clearing value makes the cache check in computeValue fail on the next call.
		value = null;
		if(bandParam != null) bandParam.removeListener(this);
		if(channelIndex == 0 && phantomPower != null) phantomPower.removeListener(this);
	}

	public InputChannel(MixerBase context, ProcessorModule module, int channelIndex) {
		super(null);

		this.context = context;
		this.channelIndex = channelIndex;
		

		
		// Without settings state, phantomPower and gain stay null, so there is no override and a
		// missing band slot yields DEFAULT.
		final DataModelLeaf leaf = module.settingsState;
		if(leaf != null) {
			phantomPower = leaf.getSlot(Return.retOnKey);
			gain = leaf.getSlot(Return.retTrimKey);
		}
		
        final SinkSection[] sections = module.settings.taps;
        // Only the first source of the first tap supplies the band index; with no taps bandParam
        // stays null and the index is -1.
        if (sections.length > 0) bandParam = sections[0].sources[0].secondSlot();

        final DefaultSettings settings = (DefaultSettings) context.curves;
		// A channel counts as supported only when no group has its initial index as id.
		supported = context.model.groups.findById(module.channelState.initialIndex) == null;
	}


	
}
