/*
 * Sets up a compressor effect on a run of module band parameters that starts at a given offset,
 * and fetches a send by track index. reset gets the send and gives it a fresh mapper. It may bind
 * an Active toggle, then binds six controls to consecutive parameters. Those controls use a mix of
 * typed keys and string keys.
 */
package blob.effects5;

import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.ParamKeys.CompressorKeys;
import blob.handlers.DataFactory;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;
import blob.send.ChannelSend;

public final class FairCompressor extends FxBase implements ParamItem {

    /**
     * Passed to getParam in reset to choose the send.
     */
    public final int trackIndex;
    public final int paramOffset;
    /**
     * When true, the first parameter of the block becomes the Active toggle.
     */
    public final boolean active;
    /**
     * Set only by reset, so it stays null until reset has run.
     */
    public ChannelSend processor;

    /**
     * The first int is the parameter offset and the second is the track index, which is the
     * reverse of the field order.
     */
    public FairCompressor(EqBandBase eqBandBase, int i, int i2, boolean z) {
        super(eqBandBase);
        trackIndex = i2;
        paramOffset = i;
        active = z;
    }

    @Override
    public final void reset() {
        EqBandBase eqBandBase2 = (EqBandBase) module;
        processor = eqBandBase2.getParam(trackIndex);
        // Each reset installs a new mapper and replaces any earlier one.
        processor.mapper = new DataFactory(3);
        int i;
        // The optional "Active" toggle shifts all following parameters by one
        if (active) {
            bindTyped(ParamKeys.ON, eqBandBase2.bandParams[paramOffset].createToggle(1, "Active"));
            // With offset 10 and active set, the toggle is at 10, In gain at 11 and Balance at 16;
            // without the toggle, In gain is at 10 and Balance at 15.
            i = paramOffset + 1;
        } else {
            i = paramOffset;
        }
        bindTyped(CompressorKeys.IN_GAIN, eqBandBase2.bandParams[i].createRangedParam("In gain", -20.0f, 0.0f, 0.5f, false, " dB", 1, 1.0f, 0));
        FloatValueBinding threshold = eqBandBase2.bandParams[i + 1].createRangedParam("Thr", 0.0f, 10.0f, 0.5f, false, "", 1, 0.0f, 0);
        bindTyped(CompressorKeys.THRESHOLD, threshold);
        bindValue("t", eqBandBase2.bandParams[i + 2].createRangedParam("Time", 1.0f, 6.0f, 1.0f, false, "", 0, 0.0f, 0));
        bindValue("bias", eqBandBase2.bandParams[i + 3].percentParam(2.0f, "Bias"));
        bindTyped(ParamKeys.GAIN, eqBandBase2.bandParams[i + 4].createRangedParam("Out gain", -18.0f, 6.0f, 0.5f, false, " dB", 1, 0.75f, 0));
        bindValue("bal", eqBandBase2.bandParams[i + 5].createRangedParam("Balance", -100.0f, 100.0f, 5.0f, false, " %", 0, 0.5f, 0));
    }

    @Override
    public final String getName() {
        return "Fair Comp";
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.DYNAMICS;
    }

    @Override
    public final String getSubtitle() {
        return "wing_fx_fair_sm";
    }
}
