/*
 * Maps one float input to one float output; both polynomial curves implement it.
 */
package blob.curve;

public interface CurveFunction {
    float evaluate(float t);
}
