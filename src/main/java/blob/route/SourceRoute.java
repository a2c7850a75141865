package blob.route;

import blob.routing13.SignalSource;

/**
 * Routing sources that the mixer names by a text address, such as "h.0" for the first analog
 * input or "osc.0" for the oscillator.
 */
public final class SourceRoute {

	private SourceRoute() {
	}

	/**
	 * A source entry of a routing list: its index and label as any SignalSource, plus the address
	 * under which the mixer knows it.
	 */
	public static final class Picker extends SignalSource {
		public final String key;

		public Picker(int index, String key, String label) {
			super(index, label);
			this.key = key;
		}
	}
}
