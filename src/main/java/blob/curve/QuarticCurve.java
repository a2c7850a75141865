/*
 * Evaluates a fourth-degree polynomial in t, with the five coefficients fixed at construction.
 */
package blob.curve;

public final class QuarticCurve implements CurveFunction {

    public final double quartic;
    public final double cubic;
    public final double quadratic;
    public final double linear;
    public final double constant;

    public QuarticCurve(double quartic, double cubic, double quadratic, double linear, double constant) {
        this.quartic = quartic;
        this.cubic = cubic;
        this.quadratic = quadratic;
        this.linear = linear;
        this.constant = constant;
    }

    @Override
    public final float evaluate(float t) {
        // The terms add from the highest power down in double and are then narrowed to float, so
        // all coefficients set to 1 at t = 2 give 16 + 8 + 4 + 2 + 1 = 31.
        double l1 = Math.pow(t, 4.0) * quartic;
        double l2 = Math.pow(t, 3.0) * cubic + l1;
        double l3 = Math.pow(t, 2.0) * quadratic + l2;
        double l4 = linear * t + l3 + constant;
        return (float)l4;
    }
}
