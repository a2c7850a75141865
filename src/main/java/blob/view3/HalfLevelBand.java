/*
 * EqBand variant whose frequency position is halved, for example 0.8 becomes 0.4, and which
 * ignores upward change notifications.
 */
package blob.view3;

import blob.band.BandControl;
import blob.equalizer3.Band;
import blob.equalizer3.CurveContext;
import blob.model.Binder2;
import blob.binding7.Slot;

public final class HalfLevelBand extends EqBand {


    /**
     * Notifications are dropped here rather than passed upward.
     */
    @Override
    public final void notifyUp(Binder2 o, String s)
    {
    }

    @Override
    public final float getResponse(CurveContext context, Band band, int val)
    {
        return 0.5F * super.getResponse(context, band, val);
    }

    public HalfLevelBand(BandControl model, int index, Slot<Float> gain_value, IconMapper band_setting)
    {
        super(model, index, gain_value, band_setting);
    }
}
