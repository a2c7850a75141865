/*
 * Builds console parameter paths for rack units, channel links and mute controls. The static
 * methods pass fixed prefixes and indices to helper concatenators. The two instance mute methods
 * use ThemeSupport.join and can be overridden, as MuteGroupPaths does, so the same call gives
 * either layout depending on the subclass.
 */
package blob.paths2;

import blob.effects16.EffectTypeAdapter;
import blob.handlers.DataFactory;
import blob.items.ThemeSupport;

public class RackPaths {
	public static String premiumPlugInPath(int rackIdx, int plugInIdx) {
		return EffectTypeAdapter.concat("PremiumRack/PremiumRack2,", rackIdx, plugInIdx, "/PlugIn,");
	}

	/**
	 * Both indices go to EffectTypeAdapter.concat. EqBandPaths appends its PEQ leaves to the result.
	 */
	public static String geqPath(int rackIdx, int band) {
		return EffectTypeAdapter.concat("Mixing/GEQRack2,", rackIdx, band, "/AB,");
	}

	public static String linkInputPath(int channelIdx) {
		return DataFactory.concatWithNumber(channelIdx, "Mixing/ChannelLink/Input,");
	}

	public static String linkOutputPath(int channelIdx) {
		return DataFactory.concatWithNumber(channelIdx, "Mixing/ChannelLink/Output,");
	}

	public String muteLabelPath(int busIdx) {
		return ThemeSupport.join(busIdx, "Mixing/Mute,", "/Label/Name");
	}

	public String muteMasterOnPath(int groupIdx) {
		return ThemeSupport.join(groupIdx, "Setup/MuteMaster,", "/On");
	}
}
