package blob.paths;

import blob.data.DataException;

/**
 * The three parts of an action path "channel/actionId/actionKey". The key may be empty, as in
 * "ch1/fader/", which addresses a new action.
 */
public final class ActionPath {
	public String channelName;
	public String actionId;
	public String actionKey;

	public ActionPath(String path) throws DataException {
		// The limit -1 keeps a trailing empty key.
		String[] parts = path == null ? new String[0] : path.split("/", -1);
		if (parts.length != 3) {
			throw new DataException("Invalid action path: " + path);
		}
		channelName = parts[0];
		actionId = parts[1];
		actionKey = parts[2];
	}
}
