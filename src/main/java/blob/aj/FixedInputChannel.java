/*
 * Picks the preamp control a fixed input channel reports. An active channel-0 override wins first.
 * Otherwise the band source index selects an entry of the mixer's headamp list, and the held value
 * is reused while that index is unchanged.
 */
package blob.aj;

import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;

public final class FixedInputChannel extends InputChannel {

	
	@Override
	public final PreampControl computeValue() {
		

		{
			final PreampControl usb = getOverrideProcessor();
			if(usb != null) return usb;
		}

		
		final int index;
		if(bandParam == null) index = -1;
		else index = bandParam.get().intValue();

		// && binds before ||, so this reads (no gain slot and index -1) or unsupported.
		if(gain == null && index == -1 || !supported) {
			return PreampControl.DEFAULT;
		}

		
		// getOverrideProcessor sets cachedIndex to -10, so a lookup after an override is never
		// served from here.
		if(index == cachedIndex && value != null) return value;
		
		cachedIndex = index;
		
		// Sources -1, 16 and 17 all map to headamp channel 16
		
		final MixerBase mixer = context;

		
		switch (index) {
		case -1:
		case 16:
		case 17:
			return mixer.headampChannels.size() <= 16? PreampControl.DEFAULT: (PreampControl) mixer.headampChannels.get(16);
		default:
			// Index 5 returns headamp entry 5 if the list holds at least six entries; indices
			// above 17 skip this and fall to DEFAULT.
			if(index < 16) {
				return index < mixer.headampChannels.size()? (PreampControl) mixer.headampChannels.get(index): PreampControl.DEFAULT;
			}
			break;
		}
		
		return PreampControl.DEFAULT;
	}

	public FixedInputChannel(blob.console4.MixerBase context, ProcessorModule module, int channelIndex) {
		super(context, module, channelIndex);
	}

}
