/*
 * Value operations for a parameter: setting it by object, float or mode, reading it back, and
 * deciding whether to output.
 */
package blob.param3;

public interface ParameterValue {
    void setObjectValue(final Object value);

    void setMode(final int mode);

    boolean hasValue();

    boolean shouldOutput(final Object value, final boolean fromHost);

    void setValue(float raw, Object from);

    float getFloatValue();

    float readFloat();

    void notifyValue(float raw, Object from);
}
