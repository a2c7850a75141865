package blob.numeric;

import blob.importing.ImportProtocolHandler;
import blob.importing.ImportSpec;
import blob.importing.LicenseImportTask;
import blob.messages3.Attribute;

/**
 *
 * Recursively walks every combination of indexes within the per-dimension ranges and
 * reports each combination whose flags match.
 *
 */
public final class CartesianEnumerator {

	/**
	 *
	 * The minimum and maximum values of the specific dimension
	 */
	public static final class Range {

		/**
		 * Inclusive bounds
		 */
		public final int low, high;

		public Range(final int start, final int end) {
			this.low = start;
			this.high = end;
		}
	}

	public LicenseImportTask state;
	public int position;
	/**
	 * Index range of each dimension
	 */
	public final Range[] ranges;
	public final int dimensionCount;
	public final int[] currentValues;

	/**
	 *
	 * @param list
	 *            (index range of each dimension)
	 */
	public CartesianEnumerator(final Range[] list) {
		ranges = list;
		dimensionCount = list.length;
		this.currentValues = new int[dimensionCount];
	}

	public final void enumerate(final int index) {
		if (index < dimensionCount) {
			final Range range = ranges[index];
			final int[] target = currentValues;
			for (int i = range.low; i <= range.high; i++) {
				target[index] = i;
				enumerate(index + 1);
			}
		} else {
			final int[] obj = new int[currentValues.length];
			System.arraycopy(currentValues, 0, obj, 0, currentValues.length);
			final LicenseImportTask obj2 = state;
			final int i = position;
			final ImportProtocolHandler settings = (ImportProtocolHandler) obj2.handler;
			final int[] flags = (int[]) obj2.flags;
			final Attribute field = (Attribute) obj2.attribute;
			final ImportSpec info = (ImportSpec) obj2.spec;
			final int flag = flags[i];
			final Object value = field.getValueAt(i);
			// Report only entries that have all of the 0xa1 flag bits set
			if ((flag & 0xa1) == 161) {
				info.indexes = obj;
				final String path = settings.registry.resolvePath(info);
				settings.listener.onError(value, path);
			}
			position++;
		}
	}

}
