/*
 * Linear stepped curves whose constructors fill in unit, name, decimals and initial value. Where
 * decimals are not given, they are derived from the step size by decimalsFor.
 */
package blob.param.curve;

public class TextLabel extends SteppedCurve {

    public TextLabel(float min, float max, float stepSize, String unit, String name, float initialValue) {
        super(min, max, stepSize, unit, decimalsFor(stepSize), name);
        this.current = initialValue;
    }

    /**
     * Plain normalize and denormalize, so no curve shape is applied between the linear and
     * normalized positions.
     */
    @Override
    public float toLinear(float f) {
        return normalize(f);
    }

    @Override
    public float fromLinear(float f) {
        return denormalize(f);
    }

    /**
     * Only this form and the two forms taking initialValue set current; the name-only and
     * three-argument forms leave it as the parent sets it.
     */
    public TextLabel(float min, float max, float stepSize, int decimals) {
        super(min, max, stepSize, "", decimals, "");
        this.current = 0.5f;
    }

    public TextLabel(float min, float max, float stepSize, String name) {
        super(min, max, stepSize, "", decimalsFor(stepSize), name);
    }

    public TextLabel(float min, float max, float stepSize) {
        super(min, max, stepSize);
    }

    public TextLabel(float min, float max, float stepSize, String unit, int decimals, String name, float initialValue) {
        super(min, max, stepSize, unit, decimals, name);
        this.current = initialValue;
    }

}
