package blob.wireless;

/**
 * A receiver model a search host can connect to: the name shown for it and its icon's key.
 */
public final class NamePair {
    public final String key;
    public final String value;

    public NamePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
