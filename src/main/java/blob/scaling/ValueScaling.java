package blob.scaling;

import blob.param4.Parameter2;

/**
 * Turns a stored 0..1 position back into the parameter's own value, the inverse of
 * Parameter2.toNormalized that a preset restore applies.
 */
public final class ValueScaling {
    private ValueScaling() {
    }

    public static float scale(float normalized, Parameter2 parameter) {
        return parameter.fromNormalized(normalized);
    }
}
