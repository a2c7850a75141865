/*
 * Shows a de-esser editor for the selected channel. On entry the module lazily builds a
 * DeEsserProcessor, binds it to the channel's "deesser" model section and shows it as the overlay.
 * The processor is a view with an on/off button, three bar knobs and a meter, laid out as a row
 * with the meter in a split entry. deactivate releases and drops the processor, while
 * clearHighlight only releases it.
 */
package blob.deesser2;

import blob.shapes.StyledArea;
import blob.strip5.SoloButton;
import blob.dynamics2.ParamKeys;
import blob.effects10.EffectView;
import blob.exception.FeatureNotSupportedException;
import blob.fxpanel.ObjectFactory;
import blob.dial.BarKnob;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.uihints.AndroidMeterView;
import blob.mixer25.ChannelModuleBase;
import blob.mixsession.MixerBase;
import blob.model.DataModelLeaf;
import blob.module.ProcessorModule;
import blob.netheader.MultiFactory;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.f0.Dimens;

import java.util.ArrayList;

public final class DeEsser extends ChannelModuleBase {

    /**
     * Null until the first onEnter, and null again after deactivate.
     */
    public DeEsserProcessor processor;

    /**
     * index becomes selectedIndex; the fixed 101 passes to the base module along with the meter
     * view.
     */
    public DeEsser(AndroidMeterView meterView, int index) {
        super(meterView, 101);
        selectedIndex = index;
    }

    /**
     * The title is set before processing, so it stays even when the channel cannot host the
     * feature. In that case the method returns before setOverlay and no overlay is shown, though
     * the processor is kept.
     */
    @Override
    public void onEnter() {
        super.onEnter();
        app.setTitle("De-Esser");
        if (processor == null) {
            processor = new DeEsserProcessor(app);
        }
        try {
            processor.process(selectedChannel, mixer);
        } catch (FeatureNotSupportedException e) {
            return;
        }

        app.setOverlay(processor);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        // Release and then null, so the next onEnter builds a fresh processor.
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    @Override
    public void clearHighlight() {
        super.clearHighlight();
        // Releases but keeps the reference, so a later onEnter reuses this same instance.
        if (processor != null) {
            processor.release();
        }
    }

    /**
     * Editor view whose four controls and meter are created and added as children in the
     * constructor, then positioned by layoutContent and bound by process.
     */
    public static final class DeEsserProcessor extends EffectView {

        public final SoloButton.OnOffSoloButton frequencyFilter;
        public final BarKnob sibilantBand;
        public final BarKnob bandGain;
        public final BarKnob threshold;
        public final StyledArea meter;

        /**
         * Builds a row of the button and three knobs and lets ObjectFactory finish it. It then
         * adds to a column one split entry pairing the padded first item with the meter, and wraps
         * the column in an AlignLayout given the full bounds.
         */
        @Override
        public void layoutContent(float x, float y, float width, float height) {

            float gap = Dimens.gap;
            ExpandLayout row = new ExpandLayout(gap, 0);
            row.add(frequencyFilter);
            row.add(sibilantBand);
            row.add(bandGain);
            row.add(threshold);

            ArrayList items = ObjectFactory.finishLayout(row);
            float padding = Dimens.gap;
            ColumnLayout column = MultiFactory.addAndCreateEntry(items, row, 0, 0.0F);
            column.alignment = 2;
            column.fill = 0;
            int firstIndex = 0;
            Overlay first = (Overlay) items.get(firstIndex);

            PaddingLayout padded = new PaddingLayout(first);
            padded.setPadding(padding);
            padded.asLayout();
            StyledArea meter = this.meter;
            column.add(new SplitLayout(padded, meter));
            column.asLayout();
            float preferredWidth = column.preferredSize.x;
            AlignLayout align = new AlignLayout(column);
            align.setBounds(x, y, width, height);
        }

        /**
         * super.process runs first. If the document has no "deesser" child the controls stay
         * unbound, and a child that is not a DataModelLeaf throws ClassCastException.
         */
        @Override
        public void process(ProcessorModule module, MixerBase<?> mixer) throws FeatureNotSupportedException {
            super.process(module, mixer);
            DataModelLeaf section = (DataModelLeaf) module.document.getChild("deesser");
            if (section == null) {
                return;
            }
            Slot on = section.getSlot(ParamKeys.ON);
            frequencyFilter.bindStateAndShow(on, true);
            Slot ratio = section.getSlot(((ParamKeys.CompressorKeys) null).RATIO);
            threshold.bindModel(ratio);

            Slot frequency = section.getSlot(ParamKeys.FREQ);
            sibilantBand.bindModel(frequency);

            Slot thresholdSlot = section.getSlot(((ParamKeys.CompressorKeys) null).THRESHOLD);
            bandGain.bindModel(thresholdSlot);
        }

        public DeEsserProcessor(ActivityNavigator navigator) {
            super(navigator);
            frequencyFilter = new SoloButton.OnOffSoloButton(context);
            sibilantBand = new BarKnob(context);
            bandGain = new BarKnob(context);
            threshold = new BarKnob(context);
            meter = new StyledArea(context);
            addChild(meter);
            addChild(frequencyFilter);
            addChild(sibilantBand);
            addChild(bandGain);
            addChild(threshold);
        }
    }
}
