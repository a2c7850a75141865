/*
 * Builds a titled panel of count slot rows. Each row shows a source strip header, a knob and four
 * buttons, and the Link button starts hidden. A row's onValueChanged takes an index into its
 * levels array and shows that source's label and color in the header, or hides the header when the
 * source has no module. The Edit button's input reaches onIntChanged, which opens a
 * DelayDistancePopup on the row's valueSource. dispose detaches the row from its selector.
 * BindingPair links a processor module to a value slot and an enabled flag.
 */
package blob.signal;

import blob.shapes.StyledArea;
import blob.strip5.SoloButton;
import blob.strip5.SourceStrip;
import blob.gesture.SimpleActorGroup;
import blob.popup.DelayDistancePopup;
import blob.dial.BarKnob;
import blob.listeners.IntListener;
import blob.layout4.SplitLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.overlay.Overlay;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.module.ProcessorModule;
import blob.routing13.SignalSource;
import blob.screen.ActivityNavigator;
import blob.ui.PanelLayout;
import blob.propertychain.SourceSelector;
import blob.f0.Dimens;
import blob.textlabel.LabelView;
import blob.ui3.Widget;
import blob.netheader.MultiFactory;
import blob.util2.ListUtils;
import blob.pref.ValueHolder;

import java.util.ArrayList;

public class SlotGroup extends PanelLayout {

    public final Slot[] slots;

    public SlotGroup(ActivityNavigator screen, String title, int count) {
        super(screen, title, false);
        // The title bar is not a child: the channel list places it above the group's rows.
        header = new StyledArea(screen);
        // Rows are kept in creation order and are also added as children.
        slots = new Slot[count];
        for (int i = 0; i < count; i++) {
            final Slot slot = new Slot(screen);
            addChild(slot);
            slots[i] = slot;
        }
    }

    /**
     * Pairs a channel module with a value. meter serves as the enabled flag.
     */
    public static final class BindingPair<T> implements SourceSelector.Source<T> {

        public final ProcessorModule signal;
        public final ValueHolder meter;
        /**
         * Starts null, and getValue returns whatever has been assigned here.
         */
        public blob.binding7.Slot<T> valueSource;

        public BindingPair(ProcessorModule signal, ValueHolder meter) {
            this.signal = signal;
            this.meter = meter;
        }

        @Override
        public final blob.binding7.Slot<T> getValue() {
            return valueSource;
        }

        @Override
        public final blob.binding7.Slot<Boolean> getEnabled() {
            return meter;
        }
    }

    /**
     * Inside SlotGroup the simple name Slot means this row class, so the binding slot type is
     * written out fully as blob.binding7.Slot.
     */
    public static final class Slot extends SimpleActorGroup implements Callback<Integer>, IntListener {

        public final SourceStrip headerRow;
        public final BarKnob bodyRow;
        public final SoloButton labelBox;
        public final SoloButton diameterDisplay;
        public final SoloButton gearIcon;
        public final SoloButton linkIcon;
        public final StyledArea lowerBar;

        public blob.binding7.Slot<Float> valueSource;
        public blob.binding7.Slot<Integer> selector;
        public final LabelView tally;
        public SignalSource[] levels;

        public Slot(ActivityNavigator screen) {
            super(screen);
            headerRow = new SourceStrip(this.context, "");
            bodyRow = new BarKnob(this.context);
            labelBox = new SoloButton(this.context, "On");
            diameterDisplay = new SoloButton(this.context, "\u00d8");
            gearIcon = new SoloButton(this.context, "Edit");
            linkIcon = new SoloButton(this.context, "Link");
            lowerBar = new StyledArea(this.context);
            tally = new LabelView(screen);
            // The Link button starts hidden.
            linkIcon.visible = false;
            // The row is the Edit button's input listener, which is how onIntChanged, and with it
            // the popup, is reached.
            gearIcon.inputListener = this;

            addChild(lowerBar);
            addChild(headerRow);
            addChild(bodyRow);
            addChild(labelBox);
            addChild(diameterDisplay);
            addChild(tally);
            addChild(gearIcon);
            addChild(linkIcon);
        }

        @Override
        public final Overlay createDrawable() {
            float padding = Dimens.spacing;
            ExpandLayout gridRow = new ExpandLayout(padding, 0);
            gridRow.addChild(headerRow);
            gridRow.addChild(bodyRow);

            float innerPadding = Dimens.spacing;
            ColumnLayout column = new ColumnLayout(innerPadding, 0);
            gridRow.pack();
            column.addChild(gridRow);

            float spacing = Dimens.spacing;
            ExpandLayout inputGrid = new ExpandLayout(spacing, 0);

            float fieldWidth = Dimens.buttonSize * 0.5F;
            Widget diameterField = diameterDisplay;
            // Each of the four buttons gets position.x of half a button size. With a button size
            // of 48 that is 24 each.
            diameterField.position.x = fieldWidth;
            inputGrid.addChild(diameterField);

            fieldWidth = Dimens.buttonSize * 0.5F;
            Widget labelField = labelBox;
            labelField.position.x = fieldWidth;
            inputGrid.addChild(labelField);

            fieldWidth = Dimens.buttonSize * 0.5F;
            Widget gearField = gearIcon;
            gearField.position.x = fieldWidth;
            inputGrid.addChild(gearField);

            fieldWidth = Dimens.buttonSize * 0.5F;
            Widget linkField = linkIcon;
            linkField.position.x = fieldWidth;
            inputGrid.addChild(linkField);
            inputGrid.pack();
            column.addChild(inputGrid);

            ArrayList elements = ListUtils.newArrayList(column);
            // One spacing, used later as the padding around the main column.
            float uniformWidth = Dimens.spacing;
            ColumnLayout bottomRow = MultiFactory.addAndCreateEntry(elements, column, 0, 0.0F);
            bottomRow.alignment = 2;
            // Only the second assignment, 0, takes effect.
            bottomRow.alignment = 0;
            LabelView metrics = tally;

            if (metrics != null) {
                PaddingLayout scaled = new PaddingLayout(metrics);
                scaled.setPadding(0.0F);
                scaled.pack();
                bottomRow.addChild(scaled);
            }

            // elements was created holding column, so its first entry is the main column.
            Overlay content = (Overlay) elements.get(0);
            PaddingLayout scaledContent = new PaddingLayout(content);
            scaledContent.setPadding(uniformWidth);
            scaledContent.pack();

            // The padded column is paired with lowerBar before it goes into the bottom row.
            SplitLayout combined = new SplitLayout(scaledContent, lowerBar);
            bottomRow.addChild(combined);
            bottomRow.pack();
            Overlay result = bottomRow;
            float bottomWidth = bottomRow.size.x;
            return result;
        }

        @Override
        public final void onValueChanged(Integer payload, Object userData) {
            SourceStrip target = headerRow;
            target.getRoot();
            // payload indexes levels directly, so levels must be set and the index must be within
            // its length.
            SignalSource levels = this.levels[payload];
            ProcessorModule signal = levels.sourceRef;

            // A level without a source module hides the header row and skips the color and text.
            if (signal == null) {
                // The header stays hidden until a later index points at a source that has a
                // module.
                target.visible = false;
                return;
            }

            target.visible = true;
            // The header takes its color from the module's settings and its text from the source's
            // label.
            target.bindIndex(signal.settings.color);
            target.setText(levels.getLabel());
        }

        @Override
        public final void onIntChanged(int pointerId) {
            DelayDistancePopup picker = new DelayDistancePopup(context);
            // The popup edits this row's valueSource, which is whatever was assigned before the
            // press.
            picker.bindDistances(valueSource);
            picker.show();
        }

        @Override
        public final void dispose() {
            super.dispose();
            blob.binding7.Slot activeSelector = selector;
            if (activeSelector != null) {
                activeSelector.removeListener(this);
                // Clearing the field makes a second dispose skip the removal.
                selector = null;
            }
        }
    }
}
