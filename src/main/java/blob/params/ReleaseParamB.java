/*
 * Segmented millisecond curve that reports the unit "Release"; its constructor passes preset and
 * segments to MillisParamBase unchanged.
 */
package blob.params;

public final class ReleaseParamB extends MillisParamBase
{
    @Override
    public final String getUnit()
    {
        return "Release";
    }

    public ReleaseParamB(String preset, Segment[] segments)
    {
        super(preset, segments);
    }
}
