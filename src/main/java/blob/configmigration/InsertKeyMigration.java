/*
 * Rewrites insert keys in the mixer and generic subsections to an indexed insX form: ins. becomes
 * slot 0, while insb. and postIns. both become slot 1. Renamed entries are pulled out, their
 * return-source suffixes are normalised to .rtn.src or .rtn.srcGrp, and they are merged back into
 * the same map.
 */
package blob.configmigration;

import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.e4.Pair2;
import blob.upgrade2.UpgradeStep;

import java.util.ArrayList;
import java.util.HashMap;

public final class InsertKeyMigration implements UpgradeStep {

	public static String remapInsertKey(String key) {
		if (key.startsWith("ins.")) return "insX.0." + key.substring("ins.".length());
		if (key.startsWith("insb.")) return "insX.1." + key.substring("insb.".length());
		if (key.startsWith("postIns.")) return "insX.1." + key.substring("postIns.".length());
		return key;
	}

	public static void migrateInsertSections(DevsonObject section) {
		if (section == null) return;

		final var remapped = new HashMap<String, DevsonValue>();
		final var iter = section.getMap().entrySet().iterator();
		// Removing through the iterator lets entries leave the map while it is being walked.
		while (iter.hasNext()) {
			final var entry = iter.next();
			final var newKey = remapInsertKey(entry.getKey());
			if (!newKey.equals(entry.getKey())) {
				iter.remove();
				remapped.put(newKey, entry.getValue());
			}
		}

		// Whether insX.0.ret exists decides which suffix pair is renamed. With it, "insX.1.ret"
		// becomes "insX.1.rtn.src"; without it, ".src" keys are renamed instead.
		final boolean usesSourceKeys = remapped.get("insX.0.ret") == null;
		if (usesSourceKeys) {
			renameSuffixKeys(remapped, ".src", ".rtn.src");
			renameSuffixKeys(remapped, ".srcGrp", ".rtn.srcGrp");
		} else {
			renameSuffixKeys(remapped, ".ret", ".rtn.src");
			renameSuffixKeys(remapped, ".retGrp", ".rtn.srcGrp");
		}

		section.getMap().putAll(remapped);
	}

	public static void renameSuffixKeys(HashMap<String, DevsonValue> map, String oldSuffix, String newSuffix) {
		// Renames are collected first and applied after the loop, because changing the map while
		// iterating its key set would throw.
		final var renames = new ArrayList<Pair2<String, String>>();
		for (String k : map.keySet()) {
			if (k.endsWith(oldSuffix)) {
				final var base = k.substring(0, k.length() - oldSuffix.length());
				renames.add(new Pair2<>(k, base + newSuffix));
			}
		}
		for (var r : renames) {
			final var val = map.remove(r.first);
			map.put(r.second, val);
		}
	}

	@Override
	public void apply(DevsonObject root) {
		final var insert = root.getObject("insert");
		if (insert == null) return;
		migrateInsertSections(insert.getObject("mixer"));
		migrateInsertSections(insert.getObject("generic"));
	}
}
