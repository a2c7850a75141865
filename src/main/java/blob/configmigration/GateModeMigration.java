/*
 * For configs whose consoleMeta id is 6, this remaps the gate mixer's model number. 6, 11 and 13
 * become 14, 15 and 18; 9 and 10 stay unchanged; every other value gains 20.
 */
package blob.configmigration;

import blob.devson.DevsonObject;
import blob.dynamics2.ParamKeys;
import blob.upgrade2.UpgradeStep;

public final class GateModeMigration implements UpgradeStep
{

	@Override
	public void apply(DevsonObject root)
	{
		final int id = root.getObjectOrEmpty("consoleMeta").getInt(0, "id");
		if (id != 6)
			return;
		final var gateSection = root.getObjectOrEmpty("gate");
		var gateParams = gateSection.getObject("mixer");
		if (gateParams == null)
			return;
		// A missing model reads as -1, so it falls to the default case and is written back as 19.
		int mode = gateParams.getInt(-1, ParamKeys.MODEL.name);
		
		switch (mode)
		{
			case 6:
				mode = 14;
				break;
			case 11:
				mode = 15;
				break;
			case 13:
				mode = 18;
				break;
			case 10:
					break;
			case 9:
				break;
			default:
				mode += 20;
				break;
		}
		gateParams.putInt(mode, ParamKeys.MODEL.name);
	}
}
