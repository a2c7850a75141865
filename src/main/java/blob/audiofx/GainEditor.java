/*
 * Editor for a PassthroughModule: bindState casts the container and runs the shared module setup.
 * It then ties the GainParams knob to gain, the toggle to the sidechain parameter and the bar
 * graph to the meter source. GainParams owns those controls plus a label and an output area. Each
 * updateLayout call rebuilds their arrangement from scratch, nesting column, expand, padding and
 * split layouts inside one block that is aligned to the group's bounds.
 */
package blob.audiofx;

import blob.gesture.SimpleActorGroup;
import blob.shapes.StyledArea;
import blob.strip5.SoloButton;
import blob.dynamics10.PassthroughModule;
import blob.meter4.BarGraph;
import blob.fxpanel.ObjectFactory;
import blob.dial.BarKnob;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.param.curve.ParamCurveSet;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;

public final class GainEditor extends ProcessorNode<GainEditor.GainParams> {

    public GainEditor( ActivityNavigator activityIn, SimpleActorGroup bodyIn ) {
        super( activityIn, bodyIn );
    }

    @Override
    public final void bindState(ContainerNode containerIn, ProcessorModule leagueIn, MixerBase mixerIn ) {
        PassthroughModule target = (PassthroughModule) containerIn;
        configureModule(target, leagueIn);

        var view = this.body;

        view.autoGainKnob.bindModel(target.gain);
        view.autoGain.bindStateAndShow(target.sidechainParam, true);

        view.gainSection.source = target.meterSource;
    }

    public static final class GainParams extends SimpleActorGroup {

        public final TextLabel oneKnob = new TextLabel(context, "One Knob");

        public final BarKnob autoGainKnob = new BarKnob(context);

        public final SoloButton autoGain = new SoloButton(context, "Auto Gain");

        public final StyledArea outputKnob = new StyledArea(context);

        public final BarGraph gainSection;

        public GainParams(ActivityNavigator appIn) {
            super(appIn);

            // Unlike the other fields, the graph is created from appIn with
            // ParamCurveSet.LINEAR_SCALE, after super has run.
            gainSection = new BarGraph(appIn, ParamCurveSet.LINEAR_SCALE, false);

            addChild(outputKnob);
            addChild(oneKnob);
            addChild(autoGainKnob);
            addChild(gainSection);
            addChild(autoGain);
        }

        @Override
        public final void updateLayout() {
            // knob and auto gain button stacked
            ColumnLayout column = new ColumnLayout(
                    Dimens.unit * 4,
                    0);
            column.addChild(autoGainKnob);
            column.addChild(autoGain);

            ExpandLayout expand = new ExpandLayout(
                    Dimens.unit * 2,
                    0);

            var oldX = Dimens.gap * 10;
            var oldY = Dimens.height * 2;

            // The graph is placed ten gaps across and two heights down before it joins the expand
            // row beside the already laid-out column.
            gainSection.setPosition(oldX, oldY);
            column.asLayout();

            expand.addChild(column);
            expand.addChild(gainSection);

            var list = ObjectFactory.finishLayout(expand);

            var margin = Dimens.unit;

            var container = expand;

            // The expand row is appended to the list returned by finishLayout; the padded overlay
            // below is taken from index 0 of that same list.
            list.add(container);

            ColumnLayout block = new ColumnLayout(0.0F, 0);

            block.alignment = 2;
            block.fill = 0;

            var knob = oneKnob;
            if (knob != null) {
                // The label is wrapped in a fader with zero offset and zero bottom and becomes the
                // block's first entry.
                var fader = PaflFactory.createFader(knob, 0.0F);

                fader.bottom = 0.0F;
                fader.asLayout();
                block.addChild(fader);
            }

            var layout = (Overlay) list.get(0);
            var padded = new PaddingLayout(layout);

            padded.setPadding(margin);
            padded.asLayout();

            // The padded controls and the output area are paired in one split layout as the
            // block's last entry.
            block.addChild(new SplitLayout(padded, outputKnob));

            block.asLayout();

            float preferredWidth = block.preferredSize.x;

            // The block is aligned within this group's current bounds, so the result depends on
            // bounds set before updateLayout runs.
            new AlignLayout(block).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }
    }

}
