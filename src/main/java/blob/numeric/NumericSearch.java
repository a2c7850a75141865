package blob.numeric;

import blob.channel.ParamFactory;
import blob.util2.Supplier;

public final class NumericSearch {

	/**
	 * Invoke bisection method
	 *
	 * @param target
	 *            Function value to find
	 * @param function
	 *            Function to solve
	 * @param start
	 *            Lower bound of function input
	 * @param end
	 *            Upper bound of function input
	 * @return Function input
	 */
	public static float solveBisection(final float target, final Supplier.Mapper function, float start, float end) {
		for (int i = 0; i < 120; i++) {
			final float m = (start + end) * 0.5f;
			final float err = (Float) function.get(m) - target;
			if (Math.abs(err) < 1.0E-20) {
				return m;
			}
			if (err > 0.0f) {
				end = m;
			} else {
				start = m;
			}
		}
		return (start + end) * 0.5f;
	}

	/**
	 * Select nearest input index from function's output value
	 *
	 * @param value
	 *            Function output value
	 * @param values
	 *            Sorted function output values
	 * @return Nearest function input index to input value, or -1 if there are no values
	 */
	public static int nearestIndex(final float value, final float[] values) {
		int end = values.length - 1;
		if (end < 0) {
			return -1;
		}
		int i = 0;
		while (i < end) {
			final int m = (i + end) / 2;
			final float diff = Math.abs(values[m] - value);
			if (Math.abs(values[m + 1] - value) <= diff) {
				i = m + 1;
			} else {
				end = m;
			}
		}
		return end;
	}

	/**
	 * Returns the index of the item in the array {@code values} that has the smallest
	 * difference from {@code input}
	 *
	 * @param input
	 *            Value to look for
	 * @param values
	 *            A sorted array of values
	 * @return The index of the item in {@code values} with the smallest difference
	 */
	public static int nearestIndexInt(final int input, final int[] values) {
		int last = values.length - 1;
		if (last >= 0) {
			int i = 0;
			while (i < last) {
				final int m = (i + last) / 2;
				final float diff = Math.abs(values[m] - input);
				if (Math.abs(values[m + 1] - input) <= diff) {
					i = m + 1;
				} else {
					last = m;
				}
			}
			return last;
		}
		ParamFactory.throwIllegalArgument("The array cannot be empty");
		return 0;
	}
}
