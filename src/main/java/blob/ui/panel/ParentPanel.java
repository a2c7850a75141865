/*
 * Settings panel built from channel nodes, all sharing the settings object. ParentPanel stacks
 * ItemPanels in an ExpandLayout. syncValues shows or hides each item through its node's extra
 * mapper, and reset and commit load the settings into the cursor parameter. An ItemPanel puts a
 * title row, made of the node key and an optional "?" help button that opens a help popup, above
 * its content, which is padded and split with a styled area. A NestedPanel lists a node's
 * children; selecting one writes its key3 into the settings and, if it has children, opens another
 * NestedPanel for it, then relays out the owning ParentPanel. HighlightedLabel adds an arrow at
 * the right edge of a list cell.
 */
package blob.ui.panel;

import blob.shapes.StyledArea;
import blob.binding7.Callback;
import blob.strip5.InputView;
import blob.strip5.SoloButton;
import blob.channeltree.ChannelNode;
import blob.f0.Dimens;
import blob.util2.Supplier;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.geom.Vec2;
import blob.gesture.ActorGroup;
import blob.gesture.SimpleActorGroup;
import blob.listeners.IntListener;
import blob.layout4.SplitLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.LayoutBox;
import blob.layout4.PaddingLayout;
import blob.mixer14.SelectableList;
import blob.settings7.Option;
import blob.overlay.Overlay;
import blob.param3.AbstractParameter;
import blob.popup.MessagePopupMenu;
import blob.popup.PopupMenu;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.tabs.TabArrow;
import blob.remote2.TaskRunner;
import blob.strings2.Strings;
import blob.textlabel.TextLabel;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Panel showing one item per channel node, each with a title and an optional help button.
 */
public final class ParentPanel extends ActorGroup<ParentPanel.ItemPanel> implements ChildContainer {

    /**
     * Shared with the nested panels; syncValues reads it, and reset and commit load it into the
     * cursor.
     */
    public DevsonObject settings;
    /**
     * When null, reset and commit skip loading.
     */
    public AbstractParameter cursor;

    public static final class ItemPanel extends SimpleActorGroup implements IntListener {

        public final InputView label = new InputView(this.context, "?", 0);
        public final StyledArea header = new StyledArea(this.context);
        public final ChannelNode model;
        public final TextLabel body;


        public ItemPanel(ActivityNavigator ctx, ChannelNode node) {
            super(ctx);
            this.model = node;
            this.body = new TextLabel(ctx, node.key);
            // With a hint, the "?" button gets an inset-sized hint, and this panel as its
            // listener, so presses reach onIntChanged; without a hint it is hidden and left out of
            // the title row.
            if (node.hint != null) {
                float inset = Dimens.INSET;
                this.label.setPosition(inset, inset);
                this.label.parentListener = this;
            } else {
                this.label.visible = false;
            }

            this.addChild(this.header);
            this.addChild(this.body);
            this.addChild(this.label);
        }


        @Override
        public final Overlay getDrawable() {
            BorderLayout titleRow = new BorderLayout(0.0F);
            Widget body = this.body;
            titleRow.centerChild = body;
            Widget label = this.label;
            if (label.visible) {
                titleRow.rightChild = label;
            }
            // The constructor adds only three children, so a fourth, the item's content, must be
            // added before getDrawable runs.
            Widget content = (Widget) this.children.get(3);
            // The title row is as wide as the content's preferred width and as high as the body's
            // position.y.
            titleRow.setPreferredSize(content.getMetrics().x, body.position.y);

            ArrayList<Overlay> components = new ArrayList<>();
            Vec2 size = new Vec2(0.0F, 0.0F);

            final float unit = Dimens.UNIT;

            components.add(content);

            ColumnLayout column = new ColumnLayout(0.0F, 0);
            column.alignment = 2;
            column.fill = 0;

            PaddingLayout titlePadding = new PaddingLayout(titleRow);
            // The title row gets zero padding on all sides.
            titlePadding.setPadding(0.0F);
            titlePadding.bottom = 0.0F;
            titlePadding.asLayout();
            column.addChild(titlePadding);

            Overlay first = components.get(0);
            PaddingLayout contentPadding = new PaddingLayout(first);
            // The content gets one unit of padding and is paired with the header area in a
            // SplitLayout.
            contentPadding.setPadding(unit);
            contentPadding.asLayout();
            StyledArea header = this.header;
            column.addChild(new SplitLayout(contentPadding, header));

            column.asLayout();
            size.set(column.preferredSize);

            return column;
        }


        @Override
        public final Vec2 getMetrics() {
            // Builds a new layout tree on every call, so the size follows the current content and
            // the help button's visibility.
            return ((LayoutBox) this.getDrawable()).preferredSize;
        }


        @Override
        public final void onIntChanged(int i) {
            Option option = this.model;
            String helpKey = option.hint;
            if (helpKey == null) {
                return;
            }
            String text = Strings.get(helpKey);
            ActivityNavigator context = this.context;
            PopupMenu menu = new MessagePopupMenu(context, "Help", text);
            // The body text comes from Strings.get on the hint. For example, a node key "Gain"
            // gives the title "Help: Gain".
            String title = "Help: " + option.key;
            menu.titleLabel.setText(title);
            menu.show();
        }
    }

    /**
     * Selectable list over a node's children, followed by an optional nested panel.
     */
    public static final class NestedPanel extends SimpleActorGroup implements Callback {

        public final ChannelNode model;
        public final ChildContainer owner;
        /**
         * -1 means no selection; selectChild treats it as out of range and shows no nested panel.
         */
        public final ValueHolder indexState = new ValueHolder<Integer>(-1);
        public final SelectableList<String, SoloButton> children6 = new SelectableList<>(this.context);
        public NestedPanel parent;
        public final DevsonObject settings;


        public NestedPanel(ActivityNavigator ctx, ChannelNode data, DevsonObject initialSettings, ChildContainer owner, boolean withoutSource) {
            super(ctx);
            ArrayList<?> nodes = data.children;
            this.settings = initialSettings;
            this.model = data;
            this.owner = owner;

            float offset = Dimens.HANDLE_SIZE * 3.0F;
            // The list's preferred width is three handle sizes.
            this.children6.position.x = offset;

            for (int index = 0; index < nodes.size(); index++) {
                ChannelNode node = (ChannelNode) nodes.get(index);
                boolean empty = node.children.isEmpty();
                String text = node.key;
                // Nodes with children of their own get an arrow marker
                this.children6.addCell(!empty ? new HighlightedLabel(ctx, text) : new SoloButton(ctx, text));
            }
            this.children6.setSelection(this.indexState);
            this.addChild(this.children6);
            // With the selection bound to indexState and this panel listening, each selection
            // change reaches onValueChanged.
            this.indexState.addListener(this);

            Integer index = (Integer) this.indexState.value;
            NestedPanel source = withoutSource ? null : this;
            // The initial selectChild runs through BlockingTask on the main thread. withoutSource
            // passes a null source, so this first selection does not write to the settings.
            new BlockingTask(() -> selectChild(index, source)).runOnMainThread();
        }


        @Override
        public final void onValueChanged(Object key, Object value) {
            // The first argument is used as the index and the second as the source; a non-null
            // second argument lets selectChild write the settings.
            new BlockingTask(() -> selectChild((Integer) key, value)).runOnMainThread();
        }


        @Override
        public final Overlay getDrawable() {
            // The list comes first, then any nested panel, with one unit of spacing.
            ExpandLayout g1 = new ExpandLayout(Dimens.UNIT, 0);
            g1.addChild(this.children6);
            NestedPanel parent = this.parent;
            if (parent != null) {
                g1.addChild(parent);
            }

            g1.asLayout();
            return g1;
        }


        @Override
        public final Vec2 getMetrics() {
            return ((LayoutBox) this.getDrawable()).preferredSize;
        }


        public final void applySelection(Stack<Integer> indices) {
            // Each level pops the top of the stack and passes the rest down, so the deepest index
            // must be pushed first. Pushing 2 and then 0 gives this panel 0 and its nested panel
            // 2. An empty stack makes pop throw.
            Integer index = indices.pop();
            ValueHolder state = this.indexState;
            state.transfer(index, this, state);

            if (!indices.isEmpty()) {
                NestedPanel parent = this.parent;
                if (parent != null) {
                    parent.applySelection(indices);
                }
            }
        }

        /**
         * Shows the nested panel of the child at index, in place of the one shown before. With a
         * source, the child's key3 is also stored under this node's path. An index outside the
         * children shows none.
         */
        public final void selectChild(Integer index, Object source) {
            NestedPanel old = this.parent;
            // The previous nested panel is removed first, so at most one is attached at a time.
            if (old != null) {
                this.parent = null;
                removeChild(old);
            }
            ArrayList<?> nodes = this.model.children;
            // A null, negative or too-large index leaves no nested panel and only triggers the
            // relayout below.
            if (index != null && index >= 0 && index < nodes.size()) {
                ChannelNode node = (ChannelNode) nodes.get(index);
                // The settings are written only when the source, this node's path and the child's
                // key3 are all non-null; the stored value holds just key3.
                if (source != null && this.model.path != null && node.key3 != null) {
                    DevsonValue value = new DevsonValue();
                    value.addValue(node.key3);
                    this.settings.putValues(value, this.model.path);
                }
                if (!node.children.isEmpty()) {
                    this.parent = new NestedPanel(this.context, node, this.settings, this.owner, false);
                    addChild(this.parent);
                }
            }
            // The owner must be a ParentPanel for this cast. reset runs only once the page has a
            // positive width.
            ParentPanel page = (ParentPanel) this.owner;
            page.invalidateDrawable();
            if (page.boundsWidth > 0.0F) {
                page.reset();
            }
        }
    }

    public static final class HighlightedLabel extends SoloButton {

        public final TabArrow overlay = new TabArrow(this.context, 1);


        public HighlightedLabel(ActivityNavigator ctx, String text) {
            super(ctx, text);
        }


        @Override
        public final void updateLayout() {
            super.updateLayout();
            // The arrow covers the rightmost 15 density units at full height. With DENSITY 1, x=0
            // and width 100, the arrow is at x=85 with width 15.
            float arrowW = Dimens.DENSITY * 15.0F;
            float arrowX = this.boundsX + this.boundsWidth - arrowW;
            this.overlay.setBounds(arrowX, this.boundsY, arrowW, this.boundsHeight);
        }


        @Override
        public final void getRoot() {
            super.getRoot();
        }


        @Override
        public final void disposeAll() {
            super.disposeAll();
            // The arrow overlay is disposed together with the button.
            this.overlay.disposeAll();
        }


        @Override
        public final void render(BatchRenderer canvas, float dt) {
            super.render(canvas, dt);
            // The arrow is drawn after the button, so it appears on top.
            this.overlay.render(canvas, dt);
        }
    }

    public final void syncValues() {
        ArrayList<?> children = this.children;
        for (Object child : children) {
            ItemPanel e = (ItemPanel) child;
            Supplier.Mapper condition = e.model.extra;
            // Items whose node has no extra mapper keep their current visibility.
            if (condition == null) {
                continue;
            }
            // The mapper must return a Boolean; a null result would fail when it is unboxed.
            e.visible = (Boolean) condition.get(this.settings);
        }
    }

    public ParentPanel(ActivityNavigator ctx) {
        super(ctx);
    }

    /**
     * Loads the edited settings into the cursor, as reset does, without rebuilding the items;
     * ActionPage calls it before it points the panel at another action.
     */
    @Override
    public final void commit() {
        AbstractParameter cursor = this.cursor;
        if (cursor != null) {
            cursor.load(this.settings, false);
        }
    }


    @Override
    public final Overlay getDrawable() {
        // Items are stacked with one unit of spacing, and fill is set to 1.
        ExpandLayout g1 = new ExpandLayout(Dimens.UNIT, 4);
        g1.fill = 1;

        ArrayList<?> children = this.children;
        for (Object ch : children) {
            g1.addChild((Widget) ch);
        }

        g1.asLayout();
        return g1;
    }


    @Override
    public final void reset() {
        // The base reset runs first, then the settings are loaded into the cursor, and finally a
        // TaskRunner built with 2 and this panel is scheduled on the main thread.
        super.reset();

        AbstractParameter cursor = this.cursor;
        if (cursor != null) {
            cursor.load(this.settings, false);
        }

        new BlockingTask(new TaskRunner(2, this)).runOnMainThread();
    }
}
