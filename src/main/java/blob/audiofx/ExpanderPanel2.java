/*
 * Builds one of two bodies from the variant and binds the matching processor. Variant 1 gets a
 * WingReverbEffect with five LED levels and binds a GateExpander through applyMasterSettings.
 * Variant 0 gets an EvenCompPanel and binds a LimiterCompModule through applyExpanderSettings.
 * Both methods are public; MasterChainPanel calls applyExpanderSettings directly with a null
 * module.
 */
package blob.audiofx;

import blob.binding4.FloatIntBinding;
import blob.binding4.IntEqualityBinding;
import blob.dynamics10.GateExpander;
import blob.dynamics10.LimiterCompModule;
import blob.fxpanel.EvenCompPanel;
import blob.fxpanel.WingReverbEffect;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;

public final class ExpanderPanel2 extends ProcessorNode {
    public final int variant;

    public ExpanderPanel2(ActivityNavigator nav, int variant) {
        // The body is made here from the variant: 1 gives a WingReverbEffect, any other value an
        // EvenCompPanel.
        super(nav, (variant == 1) ? new WingReverbEffect(nav) : new EvenCompPanel(nav));
        this.variant = variant;
        if (variant == 1) {
            ((WingReverbEffect) this.body).ledPanel.setLevels(new float[] { -20.0F, -14.0F, -10.0F, -6.0F, -3.0F });
        }
    }

    @Override
    public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixer) {
        // Variant 0 pairs with the EvenCompPanel body built for it; the default branch expects the
        // WingReverbEffect built for variant 1.
        switch (this.variant) {
            case 0: {
                LimiterCompModule module1 = (LimiterCompModule) node;
                this.applyExpanderSettings(module1, module);
                break;
            }
            default: {
                GateExpander expander = (GateExpander) node;
                this.applyMasterSettings(expander, module);
            }
        }
    }

    public void applyExpanderSettings(LimiterCompModule module, ProcessorModule module2) {
        this.configureModule(module, module2);
        EvenCompPanel panel = (EvenCompPanel) this.body;
        // Compressor recovery and limiter release are wrapped in FloatIntBinding, while the other
        // sections bind their parameters directly.
        panel.evenSectionA.bindModel(new FloatIntBinding(module.compRecovery));
        panel.evenSectionB.bindModel(module.threshold);
        panel.evenSectionC.bindModel(module.ratio);
        panel.evenSectionD.bindModel(module.gain);
        // The four on and fast flags are bound with bindValue on the evenKnob controls.
        panel.evenKnob1.bindValue(module.compOn);
        panel.evenKnob2.bindValue(module.compFast);
        panel.evenKnob3.bindValue(module.limitOn);
        panel.evenKnob4.bindValue(module.limitFast);
        panel.evenSectionE.bindModel(new FloatIntBinding(module.limitRelease));
        panel.evenSectionF.bindModel(module.limitThreshold);
        panel.evenMeter.source = module.meterSource;
    }

    public void applyMasterSettings(GateExpander expander, ProcessorModule module) {
        this.configureModule(expander, module);
        WingReverbEffect effect = (WingReverbEffect)this.body;
        // The meter source is set before the controls here, but after configureModule.
        effect.ledPanel.source = expander.meterSource;
        effect.statusOn.bindState(expander.enabled);
        effect.knobA2.bindModel(expander.threshold);
        // The knob numbers do not follow parameter order: threshold goes to knobA2, hold to
        // knobA4, release to knobA1 and range to knobA3.
        effect.knobA4.bindModel(expander.hold);
        effect.knobA1.bindModel(expander.release);
        effect.knobA3.bindModel(expander.rangeParam);
        effect.statusFast.bindState(expander.fastParam);
        // mode is shown through an IntEqualityBinding with the pair 1, 0.
        effect.statusRatio.bindState(new IntEqualityBinding(expander.mode, 1, 0));
    }
}
