/*
 * Meter for a channel's level B signal, with a scale built from two values: the first segment runs
 * from floor to one unit below level, then two half-unit segments end at level. bindState copies
 * both values from the channel, rebuilds the ranges and sets the source. onValueChanged does the
 * same for a pushed device path and hides the meter on null.
 */
package blob.battery;

import blob.rf.WirelessChannelState;
import blob.meter4.ValueMeter;
import blob.rta2.RtaSession;
import blob.param.curve.CurveOptions;
import blob.param.curve.SegmentedCurve;
import blob.screen.ActivityNavigator;
import blob.wireless.RfDevicePath;
import blob.binding7.Callback;

public final class RfMeter extends ValueMeter implements CurveOptions, Callback {

    public final StateBinder binder = new StateBinder(this);

    public float floor = -100f, level = 0;

    public RfMeter(ActivityNavigator componentActivity) {
        super(componentActivity, null, 1, ValueMeter.FACTORY, "rf-meter");
        applyRanges(this);
    }

    @Override
    public void onValueChanged(Object value, Object arg) {
        RfDevicePath channelState = (RfDevicePath) value;
        if(channelState == null) visible = false;
        else {
            bindState(channelState.device);
            visible = true;
        }
    }

    @Override
    public SegmentedCurve.Segment getSegment() {
        // With the defaults floor -100 and level 0, the segments are -100 to -1, then -1 to -0.5,
        // then -0.5 to 0.
        return new SegmentedCurve.Segment(floor, level - 1, 1);
    }

    @Override
    public SegmentedCurve.Segment getMinSegment() {
        return new SegmentedCurve.Segment(level -1, level - 0.5f, 0.5f);
    }

    @Override
    public SegmentedCurve.Segment getMaxSegment() {
        return new SegmentedCurve.Segment(level -0.5f, level, 0.5f);
    }

    @Override
    public float[] getTableValues() {
        return new float[0];
    }

    @Override
    public String[] getLabels() {
        return new String[0];
    }

    public void bindState(WirelessChannelState state) {
        floor = state.levelBValue;
        level = state.balance;
        // The ranges are rebuilt after floor and level change, since the segments are read from
        // this object.
        applyRanges(this);
        setSource(state.levelB);
    }

    @Override
    public void getRoot() {
        // Detaches the binder's session if one was opened.
        RtaSession session = binder.subscription;
        if(session != null) {
            session.detach();
        }
    }
}
