package blob.keys;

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
}
