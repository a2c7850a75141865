package blob.param.curve;

/**
 * Stepped curve whose decimal places come from the step size through decimalsFor, unless a
 * constructor passes them explicitly.
 */
public class TextLabel extends SteppedCurve {

    public TextLabel(float f, float f2, float f3, String str, String str2, float f4) {
        super(f, f2, f3, str, decimalsFor(f3), str2);
        this.current = f4;
    }

    @Override
    public float toLinear(float f) {
        return normalize(f);
    }

    @Override
    public float fromLinear(float f) {
        return denormalize(f);
    }

    public TextLabel(float f, float f2, float f3, int decimals) {
        super(f, f2, f3, "", decimals, "");
        this.current = 0.5f;
    }

    public TextLabel(float f, float f2, float f3, String str) {
        super(f, f2, f3, "", decimalsFor(f3), str);
    }

    public TextLabel(float f, float f2, float f3) {
        super(f, f2, f3);
    }

    public TextLabel(float f, float f2, float f3, String str, int decimals, String str2, float f4) {
        super(f, f2, f3, str, decimals, str2);
        this.current = f4;
    }

}
