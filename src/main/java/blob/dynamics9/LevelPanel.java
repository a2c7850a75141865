/*
 * Binds a MightyPanel's switch, knobs and effect display to an EqualizerBase target, its processor
 * module and its peak mode, and returns that same MightyPanel as the panel's node.
 */
package blob.dynamics9;

import blob.equalizer7.EqualizerBase;
import blob.fxpanel.MightyPanel;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.dynamicspanel.BasePanel;
import blob.dynamics13.PeakProcessor;
import blob.screen.ActivityNavigator;

public final class LevelPanel extends BasePanel {
    public MightyPanel levels;

    public LevelPanel(ActivityNavigator navigator) {
        super(navigator);

    }

    @Override
    public final void bindState(ContainerNode target, ProcessorModule module, MixerBase mixSession) {
        // bindSettings runs before the panel's own widgets are bound, and the cast throws for any
        // target that is not an EqualizerBase.
        EqualizerBase cue = (EqualizerBase) target;
        bindSettings(cue, module);
        MightyPanel levels = this.levels;
        levels.mightySwitch.bindValue(cue.getTyped(PeakProcessor.peakMode));
        levels.mightyKnobA.bindModel(cue.getDepth());
        levels.mightyKnobB.bindModel(cue.getQ());
        levels.mightyKnobC.bindModel(cue.getPreamp());
        // Knobs D and E and mightyFx take their sources by plain assignment; E is fed from the
        // module's output bus rather than from the cue.
        levels.mightyKnobD.source = cue.settings;
        levels.mightyKnobE.source = module.outputBus;
        levels.mightyFx.source = cue.state;
    }

    @Override
    public final Overlay getNode() {
        return levels;
    }
}
