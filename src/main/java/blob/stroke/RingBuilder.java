/*
 * Builds a ring or arc mesh from quads around the origin. There is one quad per angular step
 * between outerRadius and a second radius of outerRadius minus innerRadius. A closing quad then
 * reaches targetRotation, converted from degrees to radians.
 */
package blob.stroke;

import blob.layer.Mesh;
import blob.layer.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

public final class RingBuilder {

    public static Mesh buildRing(float outerRadius, float innerRadius,
                                 float targetRotation, TextureRegion texture, int segmentDensity) {
        float bandDelta = outerRadius - innerRadius;

        double bearingDelta = targetRotation;
        double sweepFraction = bearingDelta / 360.0;
        float currentAngleStep = segmentDensity * targetRotation;
        double arcDensity = outerRadius * MathUtils.PI2 * sweepFraction;
        // The ratio simplifies to arc length divided by segmentDensity, with a minimum of 4. For
        // example, outerRadius 36, targetRotation 360 and density 1 give 36*2π ≈ 226.2, so 226
        // segments. A targetRotation of 0 gives NaN, which the int cast turns into 0, so 4 is
        // used.
        int totalArcSegments = Math.max(4, (int) (bearingDelta / (currentAngleStep / arcDensity)));
        double stepRate = MathUtils.PI2 / totalArcSegments * sweepFraction;

        // Holds one slot per loop quad plus one for the closing quad.
        QuadBuffer vb = new QuadBuffer(totalArcSegments + 1);

        float baseBearing = 0;
        float direction = baseBearing;
        float nextX = baseBearing;

        for (int i = 0; i < totalArcSegments; i++) {
            // Outer Points
            float ox1 = baseBearing + MathUtils.cos(direction) * outerRadius;
            float oy1 = baseBearing + MathUtils.sin(direction) * outerRadius;
            float ox2 = baseBearing + MathUtils.cos(nextX) * outerRadius;
            float oy2 = baseBearing + MathUtils.sin(nextX) * outerRadius;

            // Inner Points
            float ix1 = baseBearing + MathUtils.cos(nextX) * bandDelta;
            float iy1 = baseBearing + MathUtils.sin(nextX) * bandDelta;
            float ix2 = baseBearing + MathUtils.cos(direction) * bandDelta;
            float iy2 = baseBearing + MathUtils.sin(direction) * bandDelta;

            // Each pass uses the angles held before it, then shifts direction to nextX and
            // advances nextX by stepRate. After the loop, direction is therefore (segments - 1) *
            // stepRate, where the closing quad begins.
            direction = nextX;
            vb.addQuad(ox1, oy1, ox2, oy2, ix1, iy1, ix2, iy2);
            nextX = (float) (direction + stepRate);
        }

        float bearingTotal = targetRotation + baseBearing;
        float angleRadStart = bearingTotal * MathUtils.degreesToRadians;

        //closing part of ring
        float radSum = baseBearing + direction;
        float startOuterX = baseBearing + MathUtils.cos(radSum) * outerRadius;
        float startOuterY = baseBearing + MathUtils.sin(radSum) * outerRadius;

        vb.addQuad(
                startOuterX, startOuterY,
                baseBearing + MathUtils.cos(angleRadStart) * outerRadius,
                baseBearing + MathUtils.sin(angleRadStart) * outerRadius,
                // Inner Points
                baseBearing + MathUtils.cos(angleRadStart) * bandDelta,
                baseBearing + MathUtils.sin(angleRadStart) * bandDelta,
                baseBearing + MathUtils.cos(radSum) * bandDelta,
                baseBearing + MathUtils.sin(radSum) * bandDelta
        );
        return vb.toMesh(texture);
    }
}
