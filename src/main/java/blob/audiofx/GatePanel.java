/*
 * Binds gate-type processors, and the constructor chosen fixes the mode. The one-argument
 * constructor builds its own WingFxGridPanel. The two-argument one takes the caller's actor. Mode
 * 0 goes through the public applyGateSettings, which resets the meter levels, binds a toggle, four
 * faders and two labels, then sets the meter source. Other modes bind a DetectorUnit's switch,
 * knobs and buttons, and give the meter a single level.
 */
package blob.audiofx;

import blob.dynamics10.DetectorUnit;
import blob.dynamics10.GateProcessor;
import blob.meter4.LevelIndicatorGroup;
import blob.fxpanel.WingPanel2;
import blob.fxpanel.WingFxGridPanel;
import blob.gesture.SimpleActorGroup;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;

/**
 * mode picks the processor type. Mode 0 uses a GateProcessor with a WingFxGridPanel built here;
 * mode 1 uses a DetectorUnit with the caller's actor.
 */
public final class GatePanel extends ProcessorNode {
    /**
     * Fixed by the constructor: 0 for the one-argument form, 1 for the form that takes an actor.
     */
    public final int mode;

    public GatePanel(ActivityNavigator nav) {
        super(nav, new WingFxGridPanel(nav));
        this.mode = 0;
    }

    @Override
    public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixer) {
        switch (this.mode) {
            case 0:
                // Mode 0 expects a GateProcessor node, and the body is the WingFxGridPanel built
                // in the one-argument constructor.
                GateProcessor gate = (GateProcessor) node;
                this.applyGateSettings(gate, module);
                return;
            default: {
                DetectorUnit stage = (DetectorUnit) node;
                this.configureModule(stage, module);
                // In mode 1 the actor passed to the constructor must be a WingPanel2.
                WingPanel2 panel = (WingPanel2) this.body;
                panel.wingBody.bindState(stage.enabled);
                panel.wingKnobA.bindModel(stage.threshold);
                panel.wingKnobB.bindModel(stage.detector);
                panel.wingButtonA.bindValue(stage.fast);
                panel.wingButtonB.bindValue(stage.peak);
                LevelIndicatorGroup meter = panel.wingFx;
                // The meter gets one level, 0.5, on every bind, before its source is set.
                meter.setLevels(new float[] { 0.5F });
                meter.source = stage.meterSource;
                return;
            }
        }
    }

    /**
     * MasterChainPanel also calls this with a null module, which is passed straight to
     * configureModule.
     */
    public void applyGateSettings(GateProcessor gate, ProcessorModule module) {
        this.configureModule(gate, module);
        // The body must be a WingFxGridPanel, which only the one-argument constructor supplies.
        WingFxGridPanel panel = (WingFxGridPanel) this.body;
        // Nine levels from -50 up to -1 are set again on every call.
        panel.grid.setLevels(new float[] { -50.0F, -38.0F, -25.0F, -18.0F, -12.0F, -9.0F, -6.0F, -3.0F, -1.0F });
        panel.toggle.bindState(gate.enabled);
        panel.fader1.bindModel(gate.hysteresis);
        panel.fader2.bindModel(gate.threshold);
        panel.fader3.bindModel(gate.rangeParam);
        panel.fader4.bindModel(gate.release);
        // speedLabel shows the fast flag and levelLabel shows the -40 threshold flag.
        panel.speedLabel.bindState(gate.fast);
        panel.levelLabel.bindState(gate.minus40Threshold);
        panel.grid.source = gate.meterSource;
    }

    public GatePanel(ActivityNavigator nav, SimpleActorGroup actor) {
        super(nav, actor);
        this.mode = 1;
    }
}
