package blob.profile2;

/**
 * Version bytes of the ART baseline profile format, one per group of SDK levels that reads the same
 * format, as ProfileLoader picks them.
 */
public final class ProfileVersions {
    /** SDK 24 and 25. */
    public static final byte[] SDK_24 = {'0', '0', '1', '\0'};
    /** SDK 26. */
    public static final byte[] SDK_26 = {'0', '0', '5', '\0'};
    /** SDK 27. */
    public static final byte[] SDK_27 = {'0', '0', '9', '\0'};
    /** SDK 28 to 30. */
    public static final byte[] SDK_28 = {'0', '1', '0', '\0'};
    /** SDK 31 to 33. */
    public static final byte[] SDK_31 = {'0', '1', '5', '\0'};

    private ProfileVersions() {
    }
}
