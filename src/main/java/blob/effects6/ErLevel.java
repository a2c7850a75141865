/*
 * Linear level scale that differs from its base only in the unit label it reports.
 */
package blob.effects6;

import blob.scales.LevelScale;

public final class ErLevel extends LevelScale.LevelScaleLinear {
	@Override
	public final String getUnit() {
		return "ER Level";
	}
}
