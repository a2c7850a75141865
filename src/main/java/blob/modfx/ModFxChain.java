/*
 * Effect module for one channel that owns two slot parameters and two data-source slots and builds
 * the effects that bind to them. The constructor registers each parameter and slot with the
 * session scheduler and joins the two slots into a SplitProperty attached to this chain. getEffect
 * maps an id to a fresh effect, and getInfos walks ids 1 to 16 to list them.
 */
package blob.modfx;

import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.EffectModule;
import blob.binding.NoEffect;
import blob.binding4.PropertyFactory;
import blob.binding4.SplitProperty;
import blob.send.ChannelSend;
import blob.d4.SettingsCodec;
import blob.dispatch2.Registry;
import blob.console7.MixerSession;
import blob.binding7.Slot;
import blob.surface.MixerActionHandler;

public final class ModFxChain extends EffectModule {

	/**
	 * One factory per entry of params; every effect's reset here indexes 0 and 1, so at least two
	 * entries are needed.
	 */
	public final PropertyFactory[] slotParams;
	
	public ModFxChain(final ModFxModule effectNode, int channel, MixerSession session, SettingsCodec data) {
        super(effectNode, channel);
        defaults = new ChannelSend[2];
        params = new ChannelSend[2];

        Registry sched = session.scheduler;
		// Sized from params, so params must be assigned before this line.
		this.slotParams = new PropertyFactory[this.params.length];

        for (int i = 0; i < this.slotParams.length; i++) {
            // Each factory's code comes from the channel and its slot index i.
            PropertyFactory slotParam = new PropertyFactory(sched, data.codeWithOffset(channel, i), 0);
            sched.put(slotParam);
            this.slotParams[i] = slotParam;
        }

        Slot primarySlot = session.dataSource.createSlot(0, data.codeBase2939(channel));
        sched.put(primarySlot);
        
        Slot secondarySlot = session.dataSource.createSlot(0, data.codeBase3097(channel));
        sched.put(secondarySlot);

        // Only the default engine links the secondary slot back to the primary through a listener.
        if(session.isDefaultEngine()) {
        	secondarySlot.addListener(new MixerActionHandler(6, primarySlot));
        }
        
        SplitProperty modSource = new SplitProperty(primarySlot, secondarySlot);
        this.modSource = modSource;
        modSource.attach(this);
        this.modSource.set(1,null);
	}

	@Override
	public final Effect<?> getEffect(int index){
		switch(index) {
		default:
			// ids 10 to 16 map to another set of effects when the size is even
			if((size % 2)==0) {
				// Example: size 4 and id 12 return PitchChangeFx; with size 3 the even check fails
				// and id 12 falls to VocalDoublerFx. Id 11 gives GatedReverbFx either way.
				switch(index) {
				case 0x0a: return new ModDelayFx(this);
				case 0x0b: return new GatedReverbFx(this);
				case 0x0c: return new PitchChangeFx(this);
				case 0x0d: return new MultiModeFx(0, this);
				case 0x0e: return new PhaserFx(this);
				case 0x0f: return new FlangerFx(this);
				case 0x10: return new TremoloStereoDelayFx(0, this);
				}
			}
			switch(index) {
			case 0x0a: return new EarlyReflectionFx(this);
			case 0x0b: return new GatedReverbFx(this);
			case 0x0c: return new VocalDoublerFx(this);
			case 0x0d: return new FlangerFx(this);
			case 0x0e: return new SymphonicFx(this);
			case 0x0f: return new DistortionFx(this);
			case 0x10: return new TapDelayPitchFx(0, this);
			}
			// Ids outside 1 to 16, including 0, fall through to null.
			return null;
		case 0x01: return new ReverbHallFx(this);
		case 0x02: return new ReverbRoomFx(this);
		case 0x03: return new ReverbPlateFx(this);
		case 0x04: return new ReverbVocal1Fx(this);
		case 0x05: return new ReverbVocal2Fx(this);
		case 0x06: return new VocalEchoFx(this);
		case 0x07: return new VocalEchoAltFx(this);
		case 0x08: return new DelayFx(this);
		case 0x09: return new DelayFxAlt(this);
		}		
	}

	@Override
	public final EffectInfo[] getInfos() {
		// Sixteen entries, one per id, so list[i] holds id i+1.
		EffectInfo[] list = new EffectInfo[16];
		
		for(var i = 0; i<list.length;i++) {
			int id = 1+i;
			Effect<?> f = getEffect(id);
			// A null from getEffect becomes a NoEffect sized by this chain.
			if(f==null) {
				NoEffect c = new NoEffect(this.size);
				list[i] = new EffectInfo(c, id);
			}
			else {
				list[i] = new EffectInfo(f, id);
			}
		}
		return list;
	}
	
}
