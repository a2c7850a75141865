package blob.paths;

import blob.platform.FlowHint;
import blob.strings.StringDecoder;

import java.io.File;
import java.util.ArrayList;

/**
 * Data and cache locations come from a File plus a label, both with required false. Logs come from
 * two path lists.
 */
public final class DataPaths extends FlowHint {
	@Override
	public final StorageLocation getDataLocation() {
		return forFile(new File(StringDecoder.decode(-77642336708816L)), StringDecoder.decode(-77702466250960L), false);
	}

	@Override
	public final StorageLocation getCacheLocation() {
		return forFile(new File(StringDecoder.decode(-77736825989328L)), StringDecoder.decode(-77805545466064L), false);
	}

	@Override
	public final StorageLocation getLogLocation() {
		return forPaths(StringDecoder.decode(-77552142395600L), new String[]{StringDecoder.decode(-77582207166672L), StringDecoder.decode(-77595092068560L)}, new String[]{StringDecoder.decode(-77612271937744L), StringDecoder.decode(-77625156839632L)});
	}

	@Override
	public final ArrayList getAllLocations() {
		// All locations are gathered by the inherited collectLocations.
		return collectLocations();
	}

	public DataPaths(int id, Object value) {
		super(id, value);
	}
}
