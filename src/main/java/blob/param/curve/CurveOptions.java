/*
 * Exposes a curve's lowest, highest and current segment along with its table values and labels.
 */
package blob.param.curve;

public interface CurveOptions {

    SegmentedCurve.Segment getMinSegment();

    SegmentedCurve.Segment getMaxSegment();

    float[] getTableValues();

    String[] getLabels();

    SegmentedCurve.Segment getSegment();
}
