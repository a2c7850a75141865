/*
 * An MsTime curve with a caller-chosen range, step and mode, used for ParamTable's delay curve.
 */
package blob.param;

public final class MsDelayParam extends TimeParam.MsTime {

    public MsDelayParam(float min, float max, float step, int mode) {
        super(min, max, step, mode);
    }
}
