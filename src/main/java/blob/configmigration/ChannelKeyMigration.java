/*
 * An upgrade step that renames keys inside the gate, dyn and eq sections of a configuration tree.
 * Mixer sections lose their rawDyn., rawGate. and rawEq. prefixes, while eq preamp filter and
 * generic keys swap dot separators for asterisks. Each section that is present is rebuilt as a new
 * object and stored back under the same key; absent sections are skipped.
 */
package blob.configmigration;

import blob.devson.DevsonObject;
import blob.upgrade2.UpgradeStep;

public final class ChannelKeyMigration implements UpgradeStep
{

	/**
	 * Copies every entry into a fresh object under its rewritten name. The prefix rules run before
	 * the "raw." rule, so "rawGate.thr" becomes "thr" while "raw.thr" becomes "raw*thr".
	 */
	public static DevsonObject stripRawPrefixes(DevsonObject origin)
	{
		final DevsonObject result = new DevsonObject();
		for (var entry : origin)
		{
			final var newName = entry.getKey()
					.replace("rawDyn.", "")
					.replace("rawEq.", "")
					.replace("rawGate.", "")
					.replace("raw.", "raw*");
			result.putValues(entry.getValue(), newName);
		}
		return result;
	}

	@Override
	public final void apply(DevsonObject root)
	{
		var obj = root.getObject("gate");
		if (obj != null)
		{
			var mixer = obj.getObject("mixer");
			if (mixer != null)
			{
				obj.putObject(stripRawPrefixes(mixer), "mixer");
			}
		}
		obj = root.getObject("dyn");
		if (obj != null)
		{
			var mixer = obj.getObject("mixer");
			if (mixer != null)
			{
				obj.putObject(stripRawPrefixes(mixer), "mixer");
			}
		}
		obj = root.getObject("eq");
		if (obj != null)
		{
			var preampFilt = obj.getObject("preampFilters");
			DevsonObject filt = new DevsonObject();
			if (preampFilt != null)
			{
				for (var entry : preampFilt)
				{
					final var newName = entry.getKey()
							.replace("filters.", "")
							.replace(".", "*");
					filt.putValues(entry.getValue(), newName);
				}
				obj.putObject(filt, "preampFilters");
			}

			var generic = obj.getObject("generic");
			DevsonObject genericNew = new DevsonObject();
			if (generic != null)
			{
				// "name.index.param" becomes "name*index*param"
				for (var entry : generic)
				{
					final var newName = entry.getKey()
							.replaceAll("(.+?)\\.(\\d+)\\.(.+)", "$1*$2*$3");
					// Keys that still start with rawEq after the rewrite are dropped rather than
					// copied.
					if (newName.startsWith("rawEq"))
						continue;
					genericNew.putValues(entry.getValue(), newName);
				}
				obj.putObject(genericNew, "generic");
			}
			root.putObject(obj, "eq");
			var eqmixer = obj.getObject("mixer");
			if (eqmixer != null)
			{
				eqmixer = stripRawPrefixes(eqmixer);
				obj.putObject(eqmixer, "mixer");
			}
		}
	}

}
