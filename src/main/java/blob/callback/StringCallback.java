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

    /**
     * The widgets' callers give their style or element name through these names; each one hands
     * the name to onString.
     */
    default void setStyleName(String name) {
        onString(name);
    }

    default void setStyle(String name) {
        onString(name);
    }

    default void setElementName(String name) {
        onString(name);
    }
}
