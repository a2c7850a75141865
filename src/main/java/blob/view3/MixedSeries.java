/*
 * An EqBand whose response is pulled halfway toward 1, and whose notifyUp ignores every
 * notification it receives. LevelPanel uses it for a band without its own level, built on the
 * previous band's level.
 */
package blob.view3;

import blob.band.BandControl;
import blob.binding7.Slot;
import blob.equalizer3.Band;
import blob.equalizer3.CurveContext;
import blob.model.Binder2;

public final class MixedSeries extends EqBand {
    @Override
    public final void notifyUp(Binder2 paramBinder2, String paramString) {}

    @Override
    public final float getResponse(CurveContext paramCurveContext, Band paramBand, int paramInt) {
        // Returns the midpoint between the band's response and 1, that is (1 + response) / 2. A response
        // of 0.2 becomes 0.6.
        float response = super.getResponse(paramCurveContext, paramBand, paramInt);
        float halfGap = 0.5F * (1.0F - response);
        return response + halfGap;
    }

    public MixedSeries(BandControl paramBandControl, int paramInt, Slot<Float> paramSlot, IconMapper paramIconMapper) {
        super(paramBandControl, paramInt, paramSlot, paramIconMapper);
    }
}
