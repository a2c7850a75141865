/*
 * Receives a changed value together with the object that caused the change.
 */
package blob.binding7;

public interface Callback<T> {
    void onValueChanged(T value, Object source);
}
