package blob.lifecycle2;

import java.util.HashMap;

public final class Constants {
	/**
	 * The only constant here; the static block below keeps no state.
	 */
	public static final int DEFAULT_MODE = 0;

	static {
		// The maps are created and discarded; nothing keeps them.
		new HashMap<>();
		new HashMap<>();
	}
}
