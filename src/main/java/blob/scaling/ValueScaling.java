package blob.scaling;

import blob.param4.Parameter2;

/**
 * Puts a parameter's own value, as a preset save reads it from its slot, on the parameter's scale:
 * through its 0..1 position, clamped, and back, as ParameterRestorer.restoreValue does when the
 * preset is recalled.
 */
public final class ValueScaling {
    private ValueScaling() {
    }

    public static float scale(float value, Parameter2 parameter) {
        return parameter.fromNormalized(parameter.quantize(parameter.toNormalized(value)));
    }
}
