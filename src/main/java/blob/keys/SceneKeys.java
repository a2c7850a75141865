package blob.keys;

import blob.frame.Record;
import blob.frame.Settings2;
import blob.frame.TypedRecord;
import blob.util2.StringUtils;

/**
 * Builds the symbolic keys of scene-library records. A symbolic key starts with '#' and joins the
 * record type, the record name and its numbers with '/', as the other '#' keys (such as
 * "#chName/2/5") do.
 */
public final class SceneKeys {

	/**
	 * The key of one record field: entryKey("LibAtrbt", "SCENE___", 3, 403, 1, 0) gives
	 * "#LibAtrbt/SCENE___/3/403/1/0".
	 */
	public static String entryKey(String type, String name, int index, int param, int part, int extra) {
		return "#" + type + "/" + name + "/" + index + "/" + param + "/" + part + "/" + extra;
	}

	/**
	 * The key of a whole-scene record of the given type, such as "LibRcl__" to recall scene index.
	 */
	public static String sceneKey(int index, String type) {
		return "#" + type + "/SCENE___/" + index;
	}

	/**
	 * The record that a symbolic key names: "#LibAtrbt/SCENE___/3/403/1/0" gives a LibAtrbt record
	 * of SCENE___ whose four values are 3, 403, 1 and 0, and whose extra bytes are the given value
	 * (none for a request). Null for a key of fewer parts.
	 */
	public static Record parseKey(String key, byte[] value) {
		String[] parts = key.substring(1).split("/", 3);
		if (parts.length < 3) {
			return null;
		}
		int[] numbers = StringUtils.parseIntList(parts[2], '/');
		TypedRecord record = new TypedRecord(new Settings2());
		record.type = parts[0];
		record.name = parts[1];
		TypedRecord.AttributeRecord body = new TypedRecord.AttributeRecord();
		body.first = numbers[0];
		body.second = numbers.length > 1 ? numbers[1] : 0;
		body.third = numbers.length > 2 ? numbers[2] : 0;
		body.fourth = numbers.length > 3 ? numbers[3] : 0;
		if (value != null) {
			body.extra = value;
		}
		record.body = body;
		return record;
	}
}
