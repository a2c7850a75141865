package blob.callback;

/**
 * Functional interface for callbacks that receive a string value.
 */
public interface StringCallback {
    /**
     * Invoked when string value is updated.
     *
     * @param data the string value
     */
    void onString(String data);
}
