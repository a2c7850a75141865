package blob.paths;

import blob.platform.FlowHint;
import blob.strings.StringDecoder;

import java.util.ArrayList;

public final class CachePaths extends FlowHint {
	@Override
	public final StorageLocation getDataLocation() {
		// Data location built from a base and three path lists.
		return forPaths(StringDecoder.decode(-77925804550352L), new String[]{StringDecoder.decode(-77960164288720L), StringDecoder.decode(-78028883765456L)}, new String[]{StringDecoder.decode(-78110488144080L), StringDecoder.decode(-78140552915152L), StringDecoder.decode(-78153437817040L)}, new String[]{StringDecoder.decode(-78260811999440L), StringDecoder.decode(-78290876770512L), StringDecoder.decode(-78303761672400L)});
	}

	@Override
	public final StorageLocation getCacheLocation() {
		// The cache location uses a single nested list with one element.
		return forPaths(StringDecoder.decode(-78342416378064L), new String[][]{{StringDecoder.decode(-78372481149136L)}});
	}

	@Override
	public final StorageLocation getLogLocation() {
		return forPaths(StringDecoder.decode(-77835610237136L), new String[]{StringDecoder.decode(-77865675008208L), StringDecoder.decode(-77878559910096L)}, new String[]{StringDecoder.decode(-77895739779280L), StringDecoder.decode(-77908624681168L)});
	}

	@Override
	public final ArrayList getAllLocations() {
		// All locations are gathered by the inherited collectLocations, unlike LogPaths.
		return collectLocations();
	}

	public CachePaths(int id, Object value) {
		super(id, value);
	}
}
