/*
 * Evaluates a cubic polynomial in t, with the four coefficients fixed at construction.
 */
package blob.curve;

public final class CubicCurve implements CurveFunction {

    public final double cubic;
    public final double quadratic;
    public final double linear;
    public final double constant;

    public CubicCurve(double cubic, double quadratic, double linear, double constant) {
        this.cubic = cubic;
        this.quadratic = quadratic;
        this.linear = linear;
        this.constant = constant;
    }

    @Override
    public final float evaluate(float t) {
        // The terms are summed in double and narrowed to float at the end, so coefficients 2, -1,
        // 3 and 0.5 at t = 1 give 4.5.
        double q1 = Math.pow(t, 3.0) * cubic;
        double q2 = Math.pow(t, 2.0) * quadratic + q1;
        double q3 = linear * t + q2 + constant;
        return (float)q3;
    }
}
