/*
 * Binds the Hall Reverb effect's slot 0 to toggles, filter, mix, time and character controls. The
 * decay control depends on the size binding: its LogDecayParam is built from the size binding, and
 * the two are bound together as a LinkedSource.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.channellink.LinkingPropertyFactory;
import blob.dsp.LogDecayParam;
import blob.wing.LinkedSource;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class HallReverbEffect extends ModuleBase {
    public HallReverbEffect(EffectModule module) {
        super(module);
    }
    @Override
    public final void reset() {
        EffectBank.ControlSet controls = params.getSlot(0);
        bindValue("on", controls.getControl("on").createToggle(1, "on"));
        bindValue("aud", controls.getControl("audition").createToggle(1, "Audition"));
        bindValue("lfCut", controls.getControl("lfCut").createFloat("Lo-Cut", 10, 500, 400, true, " Hz", 1, 0.50f, 0));
        bindValue("x", controls.getControl("xOver").createFloat("LF X-Over", 20, 500, 400, true, " Hz", 1, 0.50f, 0));
        bindValue("lfDecay", controls.getControl("lfDecay").createFloat("LF Decay", 0.5f, 2, 0.1f, false, "x", 1, 0.5f, 0));
        // Hi-Cut is given in kHz from 0.2 to 20, while Lo-Cut and LF X-Over are in Hz.
        bindValue("hfCut", controls.getControl("hfCut").createFloat("Hi-Cut", 0.2f, 20, 400, true, " kHz", 1, 0.5f, 0));
        bindValue("mix", controls.getControl("mix").createFloat("Mix", 0, 100, 1, false, " %", 0, 0.50f, 0));
        bindValue("preDelay", controls.getControl("preDelay").createFloat("Pre Delay", 0, 200, 1, false, " ms", 0, 0.50f, 0));
        // The size binding is kept in a variable because the decay parameter below is built from
        // it, so it has to exist before decay is bound.
        final FloatValueBinding sizeBinding = controls.getControl("size").createFloat("Size", 1, 100, 1, false, " %", 0, 0.50f, 0);
        bindValue("size", sizeBinding);
        LinkingPropertyFactory decay = controls.getControl("decay");
        LogDecayParam logDecayParam = new LogDecayParam(sizeBinding, 200, 400, 5000);
        FloatValueBinding decayBinding = new FloatValueBinding(decay, logDecayParam);
        // Decay is bound as a LinkedSource that pairs the decay binding with the size binding, not
        // as the decay binding alone.
        bindValue("decay", new LinkedSource<Float>(decayBinding, sizeBinding));
        bindValue("diffusion", controls.getControl("diffusion").createFloat("Diffusion", 0, 100, 1, false, " %", 0, 0.50f, 0));
        bindValue("hfDamp", controls.getControl("hfDamp").createFloat("HF Damp", 1, 20, 400, true, " kHz", 1, 0.50f, 0));
        bindValue("contourTime", controls.getControl("contourTime").createFloat("Contour Time", 0, 100, 1, false, " %", 0, 0.50f, 0));
        bindValue("contourEnvelope", controls.getControl("contourEnvelope").createFloat("Contour Envelope", 0, 100, 1, false, " %", 0, 0.50f, 0));
        bindValue("modulation", controls.getControl("modulation").createFloat("Modulation", 0, 100, 1, false, " %", 0, 0.50f, 0));
    }
    @Override
    public final String getName() {
        return "Hall Reverb";
    }
    @Override
    public final EffectType getCategory() {
        return EffectType.REVERB;
    }
}
