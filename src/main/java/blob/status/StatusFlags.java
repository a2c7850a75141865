package blob.status;

/**
 * Process-wide status bits. Nothing in the program sets them yet, so current stays 0; the only
 * reader (netheader.MultiFactory.onIntChanged) reads it without acting on it.
 */
public final class StatusFlags {
    public static int current;

    private StatusFlags() {
    }
}
