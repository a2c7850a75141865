/*
 * Segmented millisecond curve that reports the unit "Attack"; its constructor passes preset and
 * segments to MillisParamBase unchanged.
 */
package blob.params;

public final class AttackParamB extends MillisParamBase
{
    @Override
    public final String getUnit()
    {
        return "Attack";
    }

    public AttackParamB(String preset, Segment[] segments)
    {
        super(preset, segments);
    }
}
