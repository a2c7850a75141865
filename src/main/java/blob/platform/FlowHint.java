package blob.platform;

import blob.paths.StorageLocation;

import java.io.File;
import java.util.ArrayList;

/**
 * Where one platform keeps the app's data, cache and logs. Each location is built from candidate
 * path lists: the parts of a list are joined into one path, and the first candidate whose folder
 * already exists is taken (the first one when none does).
 */
public abstract class FlowHint {
	public final int id;
	public final Object value;

	public FlowHint(int id, Object value) {
		this.id = id;
		this.value = value;
	}

	public abstract StorageLocation getDataLocation();

	public abstract StorageLocation getCacheLocation();

	public abstract StorageLocation getLogLocation();

	public abstract ArrayList getAllLocations();

	/**
	 * The data, cache and log locations, in that order.
	 */
	protected final ArrayList<StorageLocation> collectLocations() {
		ArrayList<StorageLocation> locations = new ArrayList<>();
		locations.add(getDataLocation());
		locations.add(getCacheLocation());
		locations.add(getLogLocation());
		return locations;
	}

	protected static StorageLocation forPaths(String name, String[]... candidates) {
		String chosen = null;
		for (String[] parts : candidates) {
			String path = join(parts);
			if (chosen == null) {
				chosen = path;
			}
			if (new File(path).isDirectory()) {
				chosen = path;
				break;
			}
		}
		return new StorageLocation(name, chosen, true);
	}

	protected static StorageLocation forFile(File folder, String name, boolean required) {
		return new StorageLocation(name, folder.getAbsolutePath(), required);
	}

	private static String join(String[] parts) {
		File file = null;
		for (String part : parts) {
			file = file == null ? new File(part) : new File(file, part);
		}
		return file == null ? "" : file.getPath();
	}
}
