package blob.notify;

/**
 * The buses last chosen in the reset-sends popup, kept for the app's run. Null until the first
 * reset, which selects every bus; an empty array selects none.
 */
public final class ResetSendsConfig {
    public int[] busIds;
}
