/*
 * Builds a side-chain router for a channel strip. It binds a single band's frequency under a key
 * from SideChainKeys and installs that band as the router's only filter. When sideChainEnabled is
 * set, it also wraps a gain slot over the input bus count and sets it as the router's source.
 */
package blob.compressor3;

import blob.binding4.ScaledFloatProperty;
import blob.channelstrip3.ChannelStrip;
import blob.dynamics2.FactoryChannel;
import blob.equalizer3.EqualizerSettings;
import blob.equalizer3.ParametricBand;
import blob.binding7.Slot;
import blob.param.curve.ParamCurveSet;

/**
 * Builds the side-chain router with a single frequency band and, when enabled, its input selector.
 */
public final class SideChainModule extends FactoryChannel<PresetTypeList, ChannelStrip> {
    public final SideChainKeys keys;
    /**
     * Read only inside buildModule, so changing it afterwards leaves an already built router as it
     * is.
     */
    public boolean sideChainEnabled;

    public SideChainModule(ChannelStrip channel, SideChainKeys keys) {
        super(channel);
        this.keys = keys;
    }

    public final PresetTypeList buildModule() {
        final ParamCurveSet curves = this.curves;
        final PresetTypeList scEq = new PresetTypeList(mixer, curves.defaultEnvelope);
        final ParametricBand scBand = new ParametricBand(0, scEq);
        final SideChainKeys keys = this.keys;
        // The frequency is bound with the scFreq curve.
        scBand.setFreq(bindFloat(keys.getFreqKey(), curves.getCurve("scFreq")));
        final EqualizerSettings settings = new EqualizerSettings();
        settings.setBands(new ParametricBand[]{scBand});
        scEq.setFilters(settings);
        if (sideChainEnabled) {
            // The gain key is bound with no curve.
            Slot<Float> gain = bindFloat(keys.getGainKey(), null);

            ScaledFloatProperty scInput = new ScaledFloatProperty(mixer.model.inputBus.count, gain);
            // The property is given a link back to the router before setSource is called on it.
            scInput.source4 = scEq;
            scEq.setSource(scInput);
        }
        return scEq;
    }

    public interface SideChainKeys {
        String getFreqKey();

        String getGainKey();
    }
}
