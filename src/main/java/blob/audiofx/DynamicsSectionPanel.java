/*
 * Binds one of two processor types, picked by the variant fixed at construction. Variant 0 expects
 * an AutoLimiter node and an EternalWingPanel body. Any other variant expects an AutoLevelUnit and
 * an FxPanel body. The body comes from the caller's actor, so its type must match the variant, or
 * the cast fails. Each branch configures the module, binds its switches and knobs, then sets the
 * meter source.
 */
package blob.audiofx;

import blob.dynamics10.AutoLevelUnit;
import blob.dynamics10.AutoLimiter;
import blob.fxpanel.EternalWingPanel;
import blob.fxpanel.FxPanel;
import blob.gesture.SimpleActorGroup;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;

public final class DynamicsSectionPanel extends ProcessorNode {
    /**
     * Holds the constructor's variant; only the switch in bindState reads it.
     */
    public final int level3;

    public DynamicsSectionPanel(ActivityNavigator nav, SimpleActorGroup actor, int variant) {
        super(nav, actor);
        this.level3 = variant;
    }

    @Override
    public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixer) {
        // Only 0 selects the limiter branch; 1, 2 or any other value takes the default branch.
        switch (this.level3) {
            case 0: {
                AutoLimiter limiter = (AutoLimiter) node;
                this.configureModule(limiter, module);
                EternalWingPanel panel = (EternalWingPanel) this.body;
                // The four pads bind the limiter's flags: enabled, auto fast, anti-log and
                // gain-reduction limit.
                panel.pad1.bindState(limiter.enabled);
                panel.pad2.bindState(limiter.autoFastEnabled);
                panel.pad3.bindState(limiter.antiLogEnabled);
                panel.pad4.bindState(limiter.grLimitOnEnabled);
                panel.slot1.bindModel(limiter.threshold);
                panel.slot2.bindModel(limiter.ratio);
                panel.slot3.bindModel(limiter.attack);
                panel.slot4.bindModel(limiter.release);
                // slot5 takes the gain-reduction limit and slot6 the gain, after the four timing
                // and level slots.
                panel.slot5.bindModel(limiter.grLimitParam);
                panel.slot6.bindModel(limiter.gain);
                panel.meterFx.source = limiter.meterSource;
                break;
            }
            default: {
                AutoLevelUnit level = (AutoLevelUnit) node;
                this.configureModule(level, module);
                FxPanel panel = (FxPanel) this.body;
                panel.fxSwitch2.bindState(level.enabled);
                // Knob numbers do not follow parameter order: threshold goes to fxKnob2, ratio to
                // fxKnob1, and gain to fxKnob3. Keep the mapping as written.
                panel.fxKnob2.bindModel(level.threshold);
                panel.fxKnob1.bindModel(level.ratio);
                panel.fxKnob4.bindModel(level.attack);
                panel.fxKnob5.bindModel(level.release);
                panel.fxKnob3.bindModel(level.gain);
                // The auto flag goes to fxSwitch1, while enabled went to fxSwitch2 above.
                panel.fxSwitch1.bindState(level.auto);
                panel.fxEnvelope.source = level.meterSource;
            }
        }
    }
}
