/*
 * Overrides both RackPaths mute paths with one current-mixer layout, passing the index, a fixed
 * prefix and a " 0" suffix to ThemeSupport.join.
 */
package blob.paths2;

import blob.items.ThemeSupport;

public final class MuteGroupPaths extends RackPaths {
	@Override
	public String muteLabelPath(int busIdx) {
		return ThemeSupport.join(busIdx, "MIXER:Current/MuteGrpCtrl/Label/Name ", " 0");
	}

	@Override
	public String muteMasterOnPath(int groupIdx) {
		return ThemeSupport.join(groupIdx, "MIXER:Current/MuteGrpCtrl/On ", " 0");
	}
}
