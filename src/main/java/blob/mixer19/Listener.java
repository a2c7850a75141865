/*
 * Receives the ParameterBinding itself after each re-resolution of its value slot.
 */
package blob.mixer19;

public interface Listener {
    void onChanged(ParameterBase parameterBase);
}
