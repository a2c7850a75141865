/*
 * Builds a stepped scale from consecutive segments, each with its own step size. Steps are
 * numbered across all segments, so the fraction is the step index over the total steps. normalize
 * and denormalize agree only when segments are in ascending order and adjoin without gaps.
 */
package blob.param.curve;

import blob.param4.ScaledParameter;

public abstract class SegmentedCurve extends ScaledParameter {
    public final Segment[] segments;
    public final int       totalSteps;

    public SegmentedCurve(String unit, Segment[] segments) {
        super(0f);
        this.unit = unit;
        this.segments = segments;
        int count = 0;
        // totalSteps is the sum of segment counts; an empty array gives 0 and a step of Infinity.
        for (final Segment seg : segments) count += seg.count;
        this.totalSteps = count;
        this.step = 1.0f / this.totalSteps;
    }

    /**
     * Walks segments in order. Past a segment's end it adds the whole count; inside a segment it
     * adds the rounded offset in steps and stops; below a segment's start it stops. Example:
     * [0,10) step 1 and [10,100) step 10 make 19 steps, and 40 gives 10 + 3 = 13, so 13/19.
     */
    @Override
    public float normalize(float actualValue) {
        int steps = 0;
        for (int i = 0; i < this.segments.length; i++) {
            final Segment seg = this.segments[i];
            if (!(actualValue < seg.start)) {
                if ((actualValue >= seg.start) && (actualValue < seg.end)) {
                    steps += Math.round((actualValue - seg.start) / seg.stepSize);
                    break;
                }
                steps += seg.count;
            } else {
                break;
            }
        }
        return (float) steps / this.totalSteps;
    }

    @Override
    public float denormalize(float normalizedFraction) {
        // Example: 13/19 gives 13 steps. The first segment takes 10 and leaves 3, so the result is
        // 10 + 10 * 3 = 40. A remainder equal to a segment's count returns that segment's end.
        int remaining = Math.round(normalizedFraction * this.totalSteps);
        for (int i = 0; i < this.segments.length; i++) {
            final Segment seg = this.segments[i];
            if (remaining > seg.count) {
                remaining -= seg.count;
            } else {
                return seg.start + seg.stepSize * remaining;
            }
        }
        // Reached only when the rounded step count exceeds the sum of all counts.
        return -1f;
    }

    public static final class Segment {
        public final  float start;
        public final  float end;
        public final  float stepSize;
        public final int   count;
        /** The meters read the range as min, max and step. */
        public final float min, max, step;

        public Segment(float start, float end, float stepSize) {
            this.start = this.min = start;
            this.end = this.max = end;
            this.stepSize = this.step = stepSize;
            // count rounds the span divided by stepSize, while ofRange derives stepSize from a
            // wanted count instead.
            this.count = Math.round((end - start) / stepSize);
        }

        public static Segment ofRange(float start, float end, int numSteps) {
            return new Segment(start, end, (end - start) / (float) numSteps);
        }
    }
}
