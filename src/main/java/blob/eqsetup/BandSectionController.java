/*
 * Applies an incoming channel record to one equalizer band. The record's second byte picks the
 * band, its last byte plus one becomes the mode, and its three shorts set frequency, Q and gain.
 */
package blob.eqsetup;

import blob.strips4.ChannelStrip;
import blob.codec3.ChannelRecord;
import blob.dynamics2.ParamKeys;
import blob.equalizer3.ParametricBand;
import blob.slider2.SliderView;

public final class BandSectionController extends SliderView {
    public BandSectionController(ChannelStrip strip) {
        super(strip);
    }

    @Override
    public final void applyState(ChannelRecord record) {
        ParametricBand band = bands[record.secondByte];
        band.getTyped(ParamKeys.MODE).set(record.lastByte + 1, null);
        band.freq.set((float) record.firstShort, null);
        band.q.set((float) record.secondShort, null);
        band.gain.set((float) record.thirdShort, null);
    }
}
