/*
 * Wraps an effect list view with an envelope tab container and a gate input page, passing each
 * processed module on to both, and lists them ahead of the level meter and fader as child effects.
 */
package blob.module5;

import blob.effects10.EffectListView;
import blob.layout.InputPage;
import blob.layout.TabContainer;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.preamp.PreampPanel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class ControlModule extends EffectListView implements PreampPanel.Listener {

    public final TabContainer envelope = TabContainer.create(context);
    public final InputPage gate = new InputPage(context);

    public ControlModule(ActivityNavigator navigator) {
        super(navigator);

        addChild(envelope);
        addChild(gate);
    }

    @Override
    public final void process(final ProcessorModule module, final MixerBase<?> mixerBase) {
        // The parent handles the module first, then the envelope and the gate receive it.
        super.process(module, mixerBase);

        envelope.runTask(0, mixerBase, module);
        gate.applyInput(module);
    }

    @Override
    public final Widget[] getChildEffects() {
        return new Widget[] { envelope, gate, levelMeter, fader };
    }

    @Override
    public final void onChanged() {
        // While boundsWidth is 0, changes skip the layout pass.
        if (boundsWidth == 0) return;
        updateLayout();
    }
}
