/*
 * Builds a de-esser panel with two Band groups for the low and high bands, a Link button between
 * them, a title label and a link switch area. populate casts the effect to DeEsser and binds each
 * band and the link button to it. createLayout places the bands and the link button in a row. It
 * stacks the title and a padded first layout entry into a column, and returns that column. Each
 * Band lays out a gain bar graph and two columns of knobs, and binds its controls by name or by
 * key.
 */
package blob.uz;

import blob.binding.Effect;
import blob.deesser.DeEsser;
import blob.surface.PaflFactory;
import blob.mixsession.MixerBase;
import blob.fxpanel.ObjectFactory;
import blob.strip5.SoloButton;
import blob.f0.Dimens;
import blob.meter4.BarGraph;
import blob.dial.BarKnob;
import blob.dynamics2.ParamKeys;
import blob.textlabel.TextLabel;
import blob.gesture.SimpleActorGroup;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.fxpanel3.BaseMenuPanel;
import blob.overlay.Overlay;
import blob.controls5.BaseListView;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.rack3.ChannelState;
import static blob.rack3.ParamKeys.LINK;

import java.util.ArrayList;

public final class DeEsserEffect extends BaseMenuPanel {

    public final TextLabel deEsserControl = new TextLabel(context, "De-Esser");
    public final Band bandOne = new Band(context);
    public final Band bandTwo = new Band(context);
    public final SoloButton linkControl = new SoloButton(context, "Link");
    public final StyledArea linkSwitch = new StyledArea(context);

    public DeEsserEffect(final ActivityNavigator navigator) {
        super(navigator);

        addActor(linkSwitch);
        addActor(bandOne);
        addActor(linkControl);
        addActor(bandTwo);
        addActor(deEsserControl);
    }

    @Override
    public final void populate(final Effect<?> view, final ChannelState channel, final int color, final MixerBase<?> context) {
        // The cast is a precondition: passing any other Effect type throws ClassCastException
        // before anything is bound.
        final DeEsser deEsser = (DeEsser) view;
        // The low band goes to bandOne and the high band to bandTwo, which matches their left and
        // right order in the row.
        bandOne.bindParams(deEsser.lowBand);
        bandTwo.bindParams(deEsser.highBand);
        linkControl.bindFromSource(LINK, deEsser);
    }

    @Override
    public final Overlay createLayout() {
        final float dim = Dimens.spacing;
        // Items in the row are spaced four spacings apart; with a spacing of 8 that gives a gap of
        // 32.
        final ExpandLayout row = new ExpandLayout(dim * 4f, 0);
        row.add(bandOne);
        row.add(linkControl);
        row.add(bandTwo);

        // finishLayout returns a list, and its first entry is padded further down.
        final ArrayList list = ObjectFactory.finishLayout(row);
        final ColumnLayout column = blob.netheader.MultiFactory.addAndCreateEntry(list, row, 0, 0f);
        column.alignment = 2;
        column.alignment = 0;

        if (deEsserControl != null) {
            final PaddingLayout paddingLayout = PaflFactory.createFader(deEsserControl, 0f);
            paddingLayout.bottom = 0f;
            paddingLayout.asLayout();
            column.add(paddingLayout);
        }

        // The first list entry is cast to Overlay and padded by one spacing on each side.
        final PaddingLayout actorLayout = new PaddingLayout((Overlay) list.get(0));
        actorLayout.setPadding(dim);
        actorLayout.asLayout();
        // The padded entry is paired with linkSwitch in a SplitLayout and added last, below the
        // title.
        column.add(new SplitLayout(actorLayout, linkSwitch));
        column.asLayout();
        final float width = column.size.x;

        return column;
    }

    /**
     * Widget container holding the controls of one de-esser band.
     */
    public static final class Band extends SimpleActorGroup {

        /**
         * RangeOptions supplies the bar graph's eight fixed steps and their labels.
         */
        public final BarGraph gainSlider = new BarGraph(context, new RangeOptions(), true);
        public final BarKnob reducCurve = new BarKnob(context);
        public final BarKnob sidechainMeter = new BarKnob(context);
        public final BarKnob respCurve = new BarKnob(context);
        public final BaseListView knob = new BaseListView(context);
        public final StyledArea linkToggle = new StyledArea(context);

        public Band(final ActivityNavigator navigator) {
            super(navigator);

            addActor(linkToggle);
            addActor(gainSlider);
            addActor(knob);
            addActor(reducCurve);
            addActor(sidechainMeter);
            addActor(respCurve);

            // The knob is made twice as wide as it measures.
            knob.setRatio(knob.getMetrics().x * 2f);
        }

        @Override
        public final Overlay createDrawable() {
            final ExpandLayout root = new ExpandLayout(Dimens.spacing, 0);
            root.alignment = 2;

            // The gain graph's y is set to twice the reduction knob's y before it is added; a knob
            // at y 10 puts the graph at 20.
            gainSlider.position.y = reducCurve.position.y * 2f;
            root.add(gainSlider);

            // Knob columns are spaced two spacings apart; with a spacing of 8 that gives 16.
            final ColumnLayout column = new ColumnLayout(Dimens.spacing * 2f, 4);
            column.add(knob);
            column.add(reducCurve);
            column.asLayout();
            root.add(column);

            final ColumnLayout column2 = new ColumnLayout(Dimens.spacing * 2f, 4);
            column2.add(sidechainMeter);
            column2.add(respCurve);
            column2.asLayout();
            root.add(column2);

            root.asLayout();
            final PaddingLayout row = new PaddingLayout(root);
            row.asLayout();

            // The padded row is paired with linkToggle and then wrapped in an alignment layout.
            return new AlignLayout(new SplitLayout(row, linkToggle));
        }

        /**
         * Sets up the child controls in this container to edit the parameters
         * of the given {@link DeEsser.DeEsserBand}.
         */
        public final void bindParams(final DeEsser.DeEsserBand view) {
            gainSlider.setSource(view.processor);
            reducCurve.bindByName(view, "reduc");
            // The frequency knob is bound by ParamKeys.FREQ, whereas the other two knobs are bound
            // by string name on the same band.
            sidechainMeter.bindByKey(ParamKeys.FREQ, view);
            respCurve.bindByName(view, "resp");
            // The list view is hidden again each time a band is bound.
            knob.setVisible(false);
        }
    }
}
