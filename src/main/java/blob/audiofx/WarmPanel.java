/*
 * Edits a saturation stage through a WarmFxPanel body, plus one extra knob that this panel owns.
 * bindState casts the node and hands it to applyState; ChainPanel calls applyState directly with a
 * null module. isListBased returns a border layout with the knob at the bottom while the knob is
 * visible, and the bare body otherwise.
 */
package blob.audiofx;

import blob.overlay.Overlay;
import blob.dynamics10.Saturation;
import blob.fxpanel.WarmFxPanel;
import blob.gesture.SimpleActorGroup;
import blob.dial.BarKnob;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.ui3.Widget;
import blob.equalizer7.EqualizerBase;

public final class WarmPanel extends ProcessorNode<WarmFxPanel> {
    public final BarKnob warmEnable;

    @Override
    public final void bindState(ContainerNode node, ProcessorModule nodeInfo, MixerBase mixer) {
        // Throws ClassCastException unless the node is an EqualizerBase that is also a Saturation;
        // mixer is not used.
        Saturation satUnit = (Saturation)((EqualizerBase)node);
        applyState(satUnit, nodeInfo);
    }

    @Override
    public final Overlay isListBased() {
        Widget enableToggle = this.warmEnable;
        boolean visible = enableToggle.visible;
        SimpleActorGroup body = this.body;
        // A hidden knob is left out entirely and the body is returned alone.
        if(visible) {
            float spacing = Dimens.spacing;
            BorderLayout border = new BorderLayout(spacing);
            border.centerChild = body;
            AlignLayout align = new AlignLayout(enableToggle);
            align.alignMode = 0;
            border.bottomChild = align;
            return border;
        }

        return body;
    }

    public WarmPanel(ActivityNavigator context) {
        super(context, new WarmFxPanel(context));
        this.warmEnable = new BarKnob(this.context);
        addChild(this.warmEnable);
    }

    /**
     * Public so callers that already hold a Saturation, such as ChainPanel, can bind without going
     * through a ContainerNode; nodeInfo may be null there.
     */
    public final void applyState(Saturation satUnit, ProcessorModule nodeInfo) {
        configureModule(satUnit, nodeInfo);
        WarmFxPanel typedBody = this.body;
        typedBody.warmInputKnob.bindState(satUnit.enabled);
        typedBody.warmKnobOne.bindModel(satUnit.harmonicsParam);
        typedBody.warmKnobTwo.bindModel(satUnit.driveParam);
        typedBody.warmKnobThree.bindModel(satUnit.trimParam);
        typedBody.warmKnobFour.bindModel(satUnit.colorParam);
        // warmEnable is bound to the mix parameter; the enabled flag drives warmInputKnob instead.
        BarKnob outputToggle = this.warmEnable;
        outputToggle.bindModel(satUnit.mixParam);
    }
}
