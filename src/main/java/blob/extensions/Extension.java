package blob.extensions;

import blob.errors.ArgumentException;
import blob.framing.Frame;

/**
 * Per-frame behavior of an extension; also creates new instances of itself.
 * Implementations include {@link NullExtension}.
 */
public interface Extension {

	/**
	 * Returns a new instance; NullExtension creates a fresh object on every call.
	 */
	NullExtension create();

	void validateFrame(Frame frame) throws ArgumentException;

	/**
	 * Returns a label for this extension.
	 */
	@Override
	String toString();

}
