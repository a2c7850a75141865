/*
 * Builds an editor panel for one GeqBand control of an effect, made of an On and a Link toggle,
 * four filter strips and an expandable output area. populate picks the control at the given index
 * and binds the toggles to named parameters of that band. It also binds each strip's switch, its
 * frequency knob and, for the two cut filters, its slope selector, then hands the band and mixer
 * to the output area. setCompact hides the toggles and expands the output, and createLayout leaves
 * the toggles out while they are hidden.
 */
package blob.equalizer5;

import blob.binding.Effect;
import blob.binding.ParamItem;
import blob.strip5.SoloButton;
import blob.rack3.ChannelState;
import blob.overlay.Overlay;
import blob.dynamics2.ParamKeys;
import blob.effects7.GeqEffect;
import blob.eqview.ExpandableLayer;
import blob.fxpanel.ObjectFactory;
import blob.gesture.SimpleActorGroup;
import blob.dial.BarKnob;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.controls5.BaseListView;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixsession.MixerBase;
import blob.netheader.MultiFactory;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.ui3.Widget;

import java.util.ArrayList;

public final class Equalizer extends BaseMenuPanel {

    public final GainControls gainControls = new GainControls(context);
    public final BandFilters filterSection;
    public final ExpandableLayer output;

    public Equalizer(ActivityNavigator nav) {
        super(nav);
        filterSection = new BandFilters(context);
        lock();

        output = new ExpandableLayer(nav);
        addChild(gainControls);
        addChild(filterSection);
        addChild(output);
    }

    @Override
    public final void populate(Effect<?> e, ChannelState viewedChannel, int index, MixerBase<?> mixer) {
        // The index selects one entry of the effect's controls; anything that is not a GeqBand
        // leaves every control unbound.
        ParamItem param = e.getControls().get(index);
        if (!(param instanceof GeqEffect.GeqBand)) return;

        GeqEffect.GeqBand band = (GeqEffect.GeqBand) param;

        GainControls gc = gainControls;
        // Two different ParamKeys classes are used here, so the rack3 one is written with its full
        // name.
        gc.onToggle.bindFromSource(ParamKeys.ON, band);
        gc.linkToggle.bindFromSource(blob.rack3.ParamKeys.LINK, band);

        BandFilters filters = filterSection;
        // Only the two cut filters bind bandLabel, their slope choice; the notch strips leave it
        // unbound.
        FilterBand fb1 = filters.lowCut;
        fb1.onSwitch.bindTarget(band, "lcO");
        fb1.freqKnob.bindByName(band, "lc");
        fb1.bandLabel.bindPreset(band, "lowCutSlope");

        fb1 = filters.lowNotch;
        fb1.onSwitch.bindTarget(band, "lowNotchOn");
        fb1.freqKnob.bindByName(band, "lowNotchFreq");

        fb1 = filters.highNotch;
        fb1.onSwitch.bindTarget(band, "highNotchOn");
        fb1.freqKnob.bindByName(band, "highNotchFreq");

        fb1 = filters.highCut;
        fb1.onSwitch.bindTarget(band, "hiO");
        fb1.freqKnob.bindByName(band, "hi");
        fb1.bandLabel.bindPreset(band, "highCutSlope");

        output.applyData(band, mixer);
    }

    /**
     * Compact mode hides the toggles and expands the output; leaving it does the reverse. The
     * layout is redone at once only when the panel already has a width, so an earlier call just
     * sets the state that createLayout reads.
     */
    @Override
    public final void setCompact(boolean show) {
        gainControls.visible = !show;
        output.setExpanded(show);
        if (boundsWidth > 0) updateLayout();
    }

    @Override
    public final Overlay createLayout() {
        BorderLayout l = new BorderLayout(0f);
        Widget c = gainControls;
        // The top slot stays empty while the toggles are hidden, so hidden toggles take no part in
        // the layout.
        if (c.visible) l.topChild = c;
        l.centerChild = output;
        l.bottomChild = new AlignLayout(filterSection);
        return l;
    }

    public static final class GainControls extends SimpleActorGroup {

        public final SoloButton onToggle;
        public final SoloButton linkToggle;

        public GainControls(ActivityNavigator actx) {
            super(actx);

            onToggle = new SoloButton(context, "On");
            linkToggle = new SoloButton(context, "Link");

            // Children are added Link first, but createDrawable lists On before Link in its
            // column.
            addChild(linkToggle);
            addChild(onToggle);
        }

        @Override
        public final Overlay createDrawable() {
            ColumnLayout l = new ColumnLayout(Dimens.padding, 0);
            l.add(onToggle);
            l.add(linkToggle);
            l.asLayout();
            return l;
        }
    }

    /**
     * One filter strip: an On switch, a frequency knob and an optional slope selector in a padded
     * row, paired with a StyledArea. bandLabel starts hidden and enters the row only once it is
     * made visible.
     */
    public static final class FilterBand extends SimpleActorGroup {

        public final StyledArea gainKnob;
        public final SoloButton onSwitch;
        public final BarKnob freqKnob;
        public final BaseListView bandLabel;

        public FilterBand(ActivityNavigator actx) {
            super(actx);
            gainKnob = new StyledArea(context);
            onSwitch = new SoloButton(context, "On");
            freqKnob = new BarKnob(context);
            bandLabel = new BaseListView(context);

            addChild(gainKnob);
            bandLabel.setVisible(false);

            addChild(onSwitch);
            addChild(freqKnob);
            addChild(bandLabel);
        }

        @Override
        public final Overlay createDrawable() {
            float pad = Dimens.padding;

            ExpandLayout rootRow = new ExpandLayout(pad, 0);
            rootRow.add(onSwitch);
            rootRow.add(freqKnob);
            // the slope selector only takes part in the layout while it is shown
            if (bandLabel.delegate.isVisible()) rootRow.add(bandLabel);

            // The first entry of the list from finishLayout is the one that gets padded, so the
            // list needs at least one entry.
            ArrayList<Overlay> buf = ObjectFactory.finishLayout(rootRow);
            ColumnLayout knobSection = MultiFactory.addAndCreateEntry(buf, rootRow, 0, 0);
            knobSection.fill = 2;
            knobSection.alignment = 0;

            PaddingLayout padded = new PaddingLayout(buf.get(0));
            padded.setPadding(pad);
            padded.asLayout();

            StyledArea gainWidget = gainKnob;
            knobSection.add(new SplitLayout(padded, gainWidget));
            knobSection.asLayout();
            float left = knobSection.left;
            return knobSection;
        }
    }

    /**
     * Children are added in the same order in which createDrawable places them: low cut, low
     * notch, high notch, high cut.
     */
    public static final class BandFilters extends SimpleActorGroup {

        public FilterBand lowCut, highCut, lowNotch, highNotch;

        public BandFilters(ActivityNavigator actx) {
            super(actx);

            lowCut = new FilterBand(context);
            highCut = new FilterBand(context);
            lowNotch = new FilterBand(context);
            highNotch = new FilterBand(context);

            addChild(lowCut);
            addChild(lowNotch);
            addChild(highNotch);
            addChild(highCut);
        }

        @Override
        public final Overlay createDrawable() {
            ExpandLayout l = new ExpandLayout(Dimens.padding, 0);
            l.add(lowCut);
            l.add(lowNotch);
            l.add(highNotch);
            l.add(highCut);
            l.asLayout();
            return l;
        }
    }
}
