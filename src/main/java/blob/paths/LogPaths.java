package blob.paths;

import blob.platform.FlowHint;
import blob.strings.StringDecoder;

import java.util.ArrayList;

public final class LogPaths extends FlowHint {
	@Override
	public final StorageLocation getDataLocation() {
		// Data and cache share their first four path parts and differ only in the last.
		return forPaths(StringDecoder.decode(-78475560364240L), new String[][]{{StringDecoder.decode(-79398978332880L), StringDecoder.decode(-79446222973136L), StringDecoder.decode(-79493467613392L), StringDecoder.decode(-79562187090128L), StringDecoder.decode(-78509920102608L)}});
	}

	@Override
	public final StorageLocation getCacheLocation() {
		return forPaths(StringDecoder.decode(-78960891668688L), new String[][]{{StringDecoder.decode(-79398978332880L), StringDecoder.decode(-79446222973136L), StringDecoder.decode(-79493467613392L), StringDecoder.decode(-79562187090128L), StringDecoder.decode(-78990956439760L)}});
	}

	@Override
	public final StorageLocation getLogLocation() {
		return forPaths(StringDecoder.decode(-78406840887504L), new String[][]{{StringDecoder.decode(-78436905658576L)}});
	}

	@Override
	public final ArrayList getAllLocations() {
		// Always returns a new empty list, so none of these locations is listed.
		return new ArrayList<>();
	}

	public LogPaths(int id, Object value) {
		super(id, value);
	}
}
