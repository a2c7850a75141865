package blob.results;

/**
 * Outcome of a background load: code 0 while it runs, 1 when it succeeded, 2 when it failed, with
 * the exception in error.
 */
public final class ByteReader {
    public int code;
    public Object error;

    public ByteReader() {
    }

    public ByteReader(int code) {
        this.code = code;
    }
}
