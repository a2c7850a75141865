package blob.signal;

import blob.backgrounds.Background;
import blob.buttons.IconButton;
import blob.containers.Panel;
import blob.editors.ValueEditorDialog;
import blob.fields.ValueField;
import blob.input.ClickListener;
import blob.layout4.SplitLayout;
import blob.layout4.LayoutBox;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layoutcore.LayoutElement;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.module.ProcessorModule;
import blob.rows.ParameterRow;
import blob.screen.ActivityNavigator;
import blob.ui.PanelLayout;
import blob.propertychain.SourceSelector;
import blob.f0.Dimens;
import blob.signals.Signal;
import blob.text.TallyLabel;
import blob.ui3.Widget;
import blob.netheader.MultiFactory;
import blob.util2.ListUtils;
import blob.pref.ValueHolder;

import java.util.ArrayList;

public class SlotGroup extends PanelLayout {

    public final Slot[] slots;

    /**
     * Creates count slots and adds them as children in index order. A count of 0 gives an empty
     * group.
     */
    public SlotGroup(ActivityNavigator screen, String title, int count) {
        super(screen, title, false);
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
        public blob.binding7.Slot<T> valueSource;

        public BindingPair(ProcessorModule signal, ValueHolder meter) {
            this.signal = signal;
            this.meter = meter;
        }

        @Override
        public final blob.binding7.Slot<T> getValue() {
            // Stays null until valueSource is assigned.
            return valueSource;
        }

        @Override
        public final blob.binding7.Slot<Boolean> getEnabled() {
            return meter;
        }
    }

    public static final class Slot extends Panel implements Callback<Integer>, ClickListener {

        public final ParameterRow headerRow;
        public final ParameterRow bodyRow;
        public final ValueField.Label labelBox;
        public final ValueField diameterDisplay;
        public final IconButton gearIcon;
        public final IconButton linkIcon;
        public final Background lowerBar;

        public blob.binding7.Slot<Float> valueSource;
        public blob.binding7.Slot<Integer> selector;
        public final TallyLabel tally;
        public Signal[] levels;

        public Slot(ActivityNavigator screen) {
            super(screen);
            headerRow = new ParameterRow(this.screen);
            bodyRow = new ParameterRow(this.screen);
            labelBox = new ValueField.Label(this.screen);
            diameterDisplay = new ValueField(this.screen, "\u00d8");
            gearIcon = new IconButton(this.screen, "gear", "");
            linkIcon = new IconButton(this.screen, "link", "");
            lowerBar = new Background(this.screen);
            tally = new TallyLabel(screen);
            // The link button starts hidden. The gear button opens the value editor through
            // onClick.
            linkIcon.child.visible = false;
            gearIcon.clickListener = this;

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
        public final LayoutElement buildLayout() {
            float padding = Dimens.spacing;
            // The header and body rows sit side by side.
            ExpandLayout gridRow = new ExpandLayout(padding, 0);
            gridRow.add(headerRow);
            gridRow.add(bodyRow);

            float innerPadding = Dimens.spacing;
            ColumnLayout column = new ColumnLayout(innerPadding, 0);
            gridRow.pack();
            column.add(gridRow);

            float spacing = Dimens.spacing;
            ExpandLayout inputGrid = new ExpandLayout(spacing, 0);

            // Each of the four inputs gets half a button width. With a buttonSize of 40, each is
            // 20 wide, so 80 plus spacing in total.
            float fieldWidth = Dimens.buttonSize * 0.5F;
            Widget diameterField = diameterDisplay;
            diameterField.position.x = fieldWidth;
            inputGrid.add(diameterField);

            fieldWidth = Dimens.buttonSize * 0.5F;
            Widget labelField = labelBox;
            labelField.position.x = fieldWidth;
            inputGrid.add(labelField);

            fieldWidth = Dimens.buttonSize * 0.5F;
            Widget gearField = gearIcon;
            gearField.position.x = fieldWidth;
            inputGrid.add(gearField);

            fieldWidth = Dimens.buttonSize * 0.5F;
            Widget linkField = linkIcon;
            linkField.position.x = fieldWidth;
            inputGrid.add(linkField);
            inputGrid.pack();
            column.add(inputGrid);

            // elements holds only the column. Element 0 below is that column, given uniform
            // padding.
            ArrayList elements = ListUtils.newArrayList(column);
            float uniformWidth = Dimens.spacing;
            ColumnLayout bottomRow = MultiFactory.addAndCreateEntry(elements, column, 0, 0.0F);
            bottomRow.alignment = 2;
            bottomRow.alignment = 0;
            TallyLabel metrics = tally;

            // The tally box goes into the bottom row before the padded content.
            if (metrics != null) {
                LayoutBox scaled = new LayoutBox(metrics);
                scaled.setPadding(0.0F);
                scaled.spacing = 0.0F;
                scaled.pack();
                bottomRow.add(scaled);
            }

            LayoutElement content = (LayoutElement) elements.get(0);
            LayoutBox scaledContent = new LayoutBox(content);
            scaledContent.setPadding(uniformWidth);
            scaledContent.pack();

            // lowerBar is laid out behind the padded column.
            SplitLayout combined = new SplitLayout(scaledContent, lowerBar);
            bottomRow.add(combined);
            bottomRow.pack();
            LayoutElement result = bottomRow;
            float bottomWidth = bottomRow.size.x;
            return result;
        }

        @Override
        public final void onValueChanged(Integer payload, Object userData) {
            ParameterRow target = headerRow;
            // The header row is disposed on every selector change before it is refilled.
            target.dispose();
            // payload indexes into levels. levels must be set and payload must be within its
            // range.
            Signal levels = this.levels[payload];
            Parameter2 signal = levels.parameter;

            // A level without a parameter hides the header row and skips the color and text.
            if (signal == null) {
                target.visible = false;
                return;
            }

            target.setColor(signal.owner.color);
            target.valueLabelHolder.setText(levels.parameter.toString());
        }

        @Override
        public final void onClick(int pointerId) {
            ValueEditorDialog picker = new ValueEditorDialog(screen);
            // Each click opens a new editor bound to whatever valueSource holds at click time.
            picker.bind(valueSource);
            picker.show();
        }

        @Override
        public final void dispose() {
            super.dispose();
            // Clears selector after detaching, so a second dispose does nothing.
            blob.binding7.Slot activeSelector = selector;
            if (activeSelector != null) {
                activeSelector.removeListener(this);
                selector = null;
            }
        }
    }
}
