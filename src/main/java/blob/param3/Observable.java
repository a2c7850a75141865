/*
 * A parameter value whose listeners can be added and removed.
 */
package blob.param3;

public interface Observable extends ParameterValue {
    void addListener(final Listener listener);

    void removeListener(final Listener listener);
}
