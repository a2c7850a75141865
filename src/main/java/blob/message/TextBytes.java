package blob.message;

/**
 * Text with its encoded bytes.
 */
public final class TextBytes {
	public String text;
	public byte[] bytes;

	public TextBytes() {
	}

	public TextBytes(int unused) {
	}
}
