package blob.config;

/**
 * Receives the fields of a node reply, one at a time, with the field's index; index 0 is the
 * address that the reply starts with.
 */
public interface Listener {
    void onIndexedValue(int index, String value);
}
