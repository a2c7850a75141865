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

/**
 * variant 1 pairs a WingReverbEffect body with a GateExpander. Variant 0 pairs an EvenCompPanel
 * body with a LimiterCompModule.
 */
public final class ExpanderPanel2 extends ProcessorNode {
    public final int variant;

    public ExpanderPanel2(ActivityNavigator nav, int variant) {
        // The body type is fixed before any update, so the casts in the apply methods depend on
        // variant.
        super(nav, (variant == 1) ? new WingReverbEffect(nav) : new EvenCompPanel(nav));
        this.variant = variant;
        // The five LED steps, from -20 to -3, are set once here rather than on every update.
        if (variant == 1) {
            ((WingReverbEffect) this.body).ledPanel.setLevels(new float[] { -20.0F, -14.0F, -10.0F, -6.0F, -3.0F });
        }
    }

    @Override
    public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixer) {
        switch (this.variant) {
            // The constructor tests for 1 while this switch tests for 0. Only variants 0 and 1
            // pair a body with a matching branch.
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

    /**
     * MasterChainPanel also calls this with a null module2.
     */
    public void applyExpanderSettings(LimiterCompModule module, ProcessorModule module2) {
        this.configureModule(module, module2);
        EvenCompPanel panel = (EvenCompPanel) this.body;
        // Recovery and limiter release go through FloatIntBinding, while the other sections bind
        // their parameters directly.
        panel.evenSectionA.bindModel(new FloatIntBinding(module.compRecovery));
        panel.evenSectionB.bindModel(module.value1);
        panel.evenSectionC.bindModel(module.value2);
        panel.evenSectionD.bindModel(module.value3);
        panel.evenKnob1.setLabelSource(module.compOnParam);
        panel.evenKnob2.setLabelSource(module.compFast);
        panel.evenKnob3.setLabelSource(module.limitOnParam);
        panel.evenKnob4.setLabelSource(module.limitFast);
        panel.evenSectionE.bindModel(new FloatIntBinding(module.limitRelParam));
        panel.evenSectionF.bindModel(module.limitThrParam);
        panel.evenMeter.source = module.source;
    }

    public void applyMasterSettings(GateExpander expander, ProcessorModule module) {
        this.configureModule(expander, module);
        WingReverbEffect effect = (WingReverbEffect)this.body;
        effect.ledPanel.source = expander.source;
        effect.statusOn.bindState(expander.enabled);
        effect.knobA2.bindModel(expander.value1);
        effect.knobA4.bindModel(expander.value2);
        effect.knobA1.bindModel(expander.value3);
        effect.knobA3.bindModel(expander.rangeParam);
        effect.statusFast.bindState(expander.fastParam);
        // modeFlag is shown through an IntEqualityBinding with the pair 1, 0.
        effect.statusRatio.bindState(new IntEqualityBinding(expander.modeFlag, 1, 0));
    }
}
