/*
 * Editor for a BaseUnit spread over two side-by-side panels: the WingPanel2 body and a LaAmpPanel
 * added as a second child. bindState wires both panels to the same unit, so the enabled flag and
 * the meter source each drive a control in both panels. isListBased places the two panels in equal
 * shares.
 */
package blob.audiofx;

import blob.binding4.IntEqualityBinding;
import blob.dynamics10.BaseUnit;
import blob.fxpanel.LaAmpPanel;
import blob.fxpanel.WingPanel2;
import blob.layout4.DistributedLayout;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;

public final class MixEditor extends ProcessorNode<WingPanel2> {

    public final LaAmpPanel pitchLfo = new LaAmpPanel(context);

    public MixEditor(ActivityNavigator activityIn ) {
        super( activityIn, new WingPanel2(activityIn) );

        WingPanel2 main;

        main = body;
        // The body's mode is set to 3 once, at construction; bindState leaves it unchanged.
        main.wingBody.mode = 3;

        addChild( pitchLfo );
    }

    @Override
    public final void bindState(ContainerNode containerIn, ProcessorModule leagueIn, MixerBase mixerIn) {
        BaseUnit target = (BaseUnit) containerIn;
        configureModule(target, leagueIn);

        var main = body;

        // enabled also drives the right switch of the amp panel below.
        main.wingBody.bindState(target.enabled);

        main.wingKnobA.bindModel(target.gain);
        main.wingKnobB.bindModel(target.depth);

        main.wingButtonA.bindValue(target.active);
        main.wingButtonB.bindValue(target.linked);

        var LED = main.wingFx;
        // A single LED threshold of 0.5 replaces the levels on every bind.
        LED.setLevels(new float[] {
                0.5f
        });
        LED.source = target.meterSource;

        var rowPitch = pitchLfo;

        rowPitch.switchRight.bindValue(target.enabled);

        rowPitch.sideKnobLeft.bindModel(target.output);
        rowPitch.sideKnobRight.bindModel(target.amount);

        // The left switch follows modeChoice through an IntEqualityBinding with 1 and 0, not
        // the raw value.
        rowPitch.switchLeft.bindValue(new IntEqualityBinding(
                target.modeChoice, 1,
                0));

        rowPitch.ampGraph.source = target.meterSource;

    }

    @Override
    public final Overlay isListBased() {
        // both panels share the space equally
        DistributedLayout layout = new DistributedLayout(
                2);

        // With two weights of 1.0, each panel gets half of the layout.
        layout.addChild(body, 1.0F);
        layout.addChild(pitchLfo, 1.0F);

        layout.asLayout();

        return layout;
    }

    @Override
    public final void setActive(boolean activity) {

    }
}
