/*
 * Shows a named group of toggle buttons, each bound to one boolean slot, beside a StyledArea.
 * bindChannels obtains the buttons from childFactory and binds them, and createDrawable then lays
 * them out, so binding must come first. In normal mode each slot gets its own numbered button.
 * With editMode set, a single Edit button is bound to all slots together, and clicking it opens a
 * GroupWindow holding a normal-mode group over the same slots. The group passes itself to
 * childFactory as the Supplier, and its get() makes each new SoloButton a child.
 */
package blob.strip5;

import blob.binding4.SwitchableCompositeProperty;
import blob.dca.DcaStore;
import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.util2.Supplier;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.popup.PopupMenu;
import blob.screen.ActivityNavigator;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.shapes.StyledArea;
import blob.ui3.Widget;
import blob.listeners.IntListener;
import blob.overlay.Overlay;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.Arrays;

public final class ChannelStripGroup extends SimpleActorGroup implements Supplier, IntListener {

    /**
     * Popup sized to its content's metrics; the content is a new group whose editMode is false, so
     * it shows one button per slot.
     */
    public static final class GroupWindow extends PopupMenu {
        public final ChannelStripGroup content;


        public GroupWindow(ActivityNavigator context, String name, Slot<Boolean>[] sections) {
            super(context);
            setTitle(name);
            this.content = new ChannelStripGroup(context, name);
            this.content.bindChannels(sections);
            addChild(this.content);
        }

        @Override
        public final float computeHeight(float maxHeight, float width) {
            return this.content.getMetrics().y;
        }

        @Override
        public final float computeWidth(float maxWidth, float height) {
            return this.content.getMetrics().x;
        }

        @Override
        public final void layoutItems(float x, float y, float width, float height) {
            this.content.setBounds(x, y, width, height);
        }
    }


    public final StyledArea stripFader = new StyledArea(this.context);
    public final DcaStore childFactory = new DcaStore(this);
    public final TextLabel nameView;
    /**
     * Slots from the last bindChannels, kept so that an Edit click can open the popup on them.
     */
    public Slot<Boolean>[] channelCallbacks;
    public ArrayList channels;
    /**
     * Only set in normal mode; createDrawable uses it to build the button grid.
     */
    public int channelCount;
    /**
     * Must be set before bindChannels and createDrawable, since both branch on it.
     */
    public boolean editMode;


    public ChannelStripGroup(ActivityNavigator context, String name) {
        super(context);
        this.nameView = new TextLabel(context, name);
        this.channels = this.childFactory.ensureCapacity(0);
        addChild(this.stripFader);
        addChild(this.nameView);
    }

    @Override
    public final Overlay createDrawable() {
        // Each button is offset by 40% of the margin inside its row.
        float padding = Dimens.margin * 0.4f;
        float width = Dimens.columnWidth;
        ColumnLayout column = new ColumnLayout(width, 0);
        column.alignment = 2;
        TextLabel textLabel = this.nameView;
        column.addChild(textLabel);
        if (this.editMode) {
            // Edit mode shows a single button that opens the group window
            float stripWidth2 = Dimens.columnWidth;
            ArrayList channels2 = this.channels;
            // Relies on an edit-mode bindChannels having produced the single button at index 0.
            Widget control = (SoloButton) channels2.get(0);
            control.setPosition(Dimens.margin, Dimens.stripHeight);
            ArrayList arrayList = new ArrayList();
            arrayList.add(control);
            ColumnLayout layout = new ColumnLayout(0.0f, 0);
            layout.alignment = 2;
            layout.fill = 0;
            if (textLabel != null) {
                PaddingLayout label = PaflFactory.createFader(textLabel, 0.0f);
                label.bottom = 0.0f;
                label.asLayout();
                layout.addChild(label);
            }
            PaddingLayout layout2 = new PaddingLayout((Overlay) arrayList.get(0));
            // The lone button is padded by a full column width.
            layout2.setPadding(stripWidth2);
            layout2.asLayout();
            layout.addChild(new SplitLayout(layout2, this.stripFader));
            layout.asLayout();
            return layout;
        }
        ColumnLayout total = new ColumnLayout(Dimens.columnWidth, 0);
        // Rows of at most 8 buttons each
        int rowLength = Math.min(this.channelCount, 8);
        // Example with 19 buttons: rows of 8 give ceil(19 / 8) = 3 rows holding 8, 8 and 3, the
        // last using indexes 16 to 18. With 0 buttons the float division gives NaN, which casts to
        // 0 rows, so only the name and the strip fader are laid out.
        int rows = (int) Math.ceil((float) this.channelCount / rowLength);
        int remaining = this.channelCount;
        for (int row = 0; row < rows; row++) {
            ExpandLayout rowLayout = new ExpandLayout(Dimens.columnWidth, 4);
            int maxRow = Math.min(rowLength, remaining);
            for (int col = 0; col < maxRow; col++) {
                int i = (row * rowLength) + col;
                Widget btn = (Widget) this.channels.get(i);
                btn.setPosition(padding, padding);
                rowLayout.addChild(btn);
            }
            remaining -= maxRow;
            rowLayout.asLayout();
            total.addChild(rowLayout);
        }
        total.asLayout();
        PaddingLayout totalPadding = new PaddingLayout(total);
        totalPadding.asLayout();
        // The button grid and stripFader share one split row below the name.
        column.addChild(new SplitLayout(totalPadding, this.stripFader));
        column.asLayout();
        return column;
    }

    /** bindChannels under the name the source picker calls it by. */
    public final void bindSlots(final Slot<Boolean>[] stripSignals) {
        bindChannels(stripSignals);
    }

    public final void bindChannels(final Slot<Boolean>[] stripSignals) {
        int i = 0;
        this.channelCallbacks = stripSignals;
        // Hidden while the buttons are rebound, and shown again when binding ends.
        this.visible = false;
        if (this.editMode) {
            ArrayList channels2 = this.childFactory.hideExtra(1);
            this.channels = channels2;
            SoloButton control = (SoloButton) channels2.get(0);
            control.setText("Edit");
            control.inputListener = this;
            control.setMode(3);
            // One composite property over all slots drives the Edit button's state.
            control.bindState(new SwitchableCompositeProperty(Arrays.asList(stripSignals), true));
            this.visible = true;
            return;
        }
        this.channels = this.childFactory.hideExtra(stripSignals.length);
        this.channelCount = stripSignals.length;
        while (true) {
            if (i < stripSignals.length) {
                SoloButton control2 = (SoloButton) this.channels.get(i);
                control2.setMode(5);
                // Labels are 1-based: slot 0 shows "1".
                control2.setText(Integer.toString(i + 1));
                control2.bindState(stripSignals[i]);
                i++;
            } else {
                this.visible = true;
                return;
            }
        }
    }

    @Override
    public final void onIntChanged(int mode) {
        if (this.editMode) {
            // Clicks act only in edit mode, where they open a popup titled with the current name
            // text.
            new GroupWindow(this.context, this.nameView.text, this.channelCallbacks).show();
        }
    }

    @Override
    public final Object get() {
        // Supplier hook: every button it makes is already a child of this group.
        SoloButton button = new SoloButton(this.context, "");
        addChild(button);
        return button;
    }
}
