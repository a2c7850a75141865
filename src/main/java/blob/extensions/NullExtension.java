/*
 * Implements Extension with no state: create returns a fresh instance, and validateFrame throws
 * ArgumentException naming all three RSV flags when any of them is set.
 */
package blob.extensions;

import blob.errors.ArgumentException;
import blob.framing.Frame;

/**
 * Default implementation that rejects any non-zero RSV bits in incoming frames.
 */
public final class NullExtension implements Extension {

	@Override
	public final NullExtension create() {
		return new NullExtension();
	}

	@Override
	public final void validateFrame(Frame frame)
			throws ArgumentException {

		// A frame whose three flags are all false passes and nothing changes.
		if (frame.rsv1 || frame.rsv2 || frame.rsv3) {
			throw new ArgumentException("bad rsv" +
					" RSV1: " + frame.rsv1 +
					" RSV2: " + frame.rsv2 +
					" RSV3: " + frame.rsv3);
		}
	}

	/**
	 * There are no fields, so every NullExtension equals every other one; the exact-class test
	 * rejects null and every other type.
	 */
	@Override
	public final boolean equals(Object object) {
		if (object == this) {
			return true;

		} else if (object == null
				|| object.getClass() != NullExtension.class) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		// Uses the class's own hash, so equal instances always agree.
		return NullExtension.class.hashCode();
	}

	@Override
	public final String toString() {
		return NullExtension.class.getSimpleName();
	}

}
