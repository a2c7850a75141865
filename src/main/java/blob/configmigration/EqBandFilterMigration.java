/*
 * Only for configs whose consoleMeta id is 6, this adds 1000 to the filterType of the third band
 * when preampFilters holds exactly three bands. If any piece is missing, the tree is left
 * untouched.
 */
package blob.configmigration;

import blob.devson.DevsonObject;
import blob.upgrade2.UpgradeStep;

public final class EqBandFilterMigration implements UpgradeStep
{

	@Override
	public void apply(DevsonObject root)
	{
		final int currentApi = root.getObjectOrEmpty("consoleMeta").getInt(0, "id");
		if (currentApi != 6)
			return;

		final var filtersSection = root.getObjectOrEmpty("eq").getObjectOrEmpty("preampFilters");
		var bands = filtersSection.getValues("bands");
		if (bands == null)
			return;
		var bandArray = bands.getObjects();
		if (bandArray.length != 3)
			return;
		var band = bandArray[2];
		// -1 marks a band with no filterType, which is left as is.
		final int lowCutType = band.getInt(-1, "filterType");
		if (lowCutType == -1)
			return;
		band.putInt(lowCutType + 1000, "filterType");
	}
}
