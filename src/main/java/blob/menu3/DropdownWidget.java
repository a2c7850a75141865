/*
 * Builds a popup menu from a MenuEntry tree. MenuGroup turns leaf entries that have an id into
 * toggle buttons and turns entries with children into titled SubMenuGroup sections. Each is wired
 * to a SelectionHandler that either reports the chosen id to the MenuCallback or opens a nested
 * dropdown. All items sit in a vertical scroll pane, and computeWidth and computeHeight build and
 * cache the ColumnLayout that layoutItems later positions.
 */
package blob.menu3;

import blob.layers.ActionHandler;
import blob.screen.ActivityNavigator;
import blob.strip5.SoloButton;
import blob.gesture.SimpleActorGroup;
import blob.listeners.IntListener;
import blob.layout4.ColumnLayout;
import blob.layout4.FlowLayout;
import blob.f0.Dimens;
import blob.overlay.Overlay;
import blob.popup.PopupMenu;
import blob.scroll.VerticalScrollPane;
import blob.binding7.Slot;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DropdownWidget extends PopupMenu {
    public ColumnLayout cachedLayout;
    public final VerticalScrollPane scrollPane;
    public final MenuGroup menuGroup;

    public DropdownWidget(ActivityNavigator frame, MenuEntry entry, MenuCallback callback) {
        super(frame);
        this.scrollPane = new VerticalScrollPane(this.context);
        this.setTitle(entry.label);
        this.menuGroup = new MenuGroup(frame, entry, new ActionHandler(5, this, callback));

        // Ungrouped buttons are added before all sections, the same order MenuGroup.layoutItems
        // uses.
        for (Widget widget : this.menuGroup.singles) {
            this.scrollPane.addChild(widget);
        }

        for (SubMenuGroup group : this.menuGroup.groups) {
            this.scrollPane.addChild(group);
        }

        super.addChild(this.scrollPane);
    }

    /**
     * Wraps the options under a new entry titled title, so each option becomes a top-level item.
     * An option with children becomes a section.
     */
    public static DropdownWidget create(ActivityNavigator frame, String title, MenuEntry[] options, MenuCallback callback) {
        MenuEntry entry = new MenuEntry(title);
        entry.children.addAll(Arrays.asList(options));
        return new DropdownWidget(frame, entry, callback);
    }

    @Override
    public final float computeHeight(float width, float height) {
        // The layout is made at 60% of the width only when nothing is cached. If computeWidth ran
        // first, its layout, made at a different width, is reused as is.
        float w = width * 0.6F;
        if (this.cachedLayout == null) {
            this.cachedLayout = this.menuGroup.layoutItems(w);
        }

        float preferredHeight = this.cachedLayout.preferredSize.y;
        return Dimens.PADDING * 4.0F + preferredHeight;
    }

    @Override
    public final float computeWidth(float width, float height) {
        // Width is capped at six units; for example, 1000 available with UNIT_WIDTH 100 gives 600.
        // The fresh layout always replaces any cached one.
        float minWidth = Math.min(width, Dimens.UNIT_WIDTH * 6.0F);
        this.cachedLayout = this.menuGroup.layoutItems(minWidth);
        float preferredWidth = this.cachedLayout.preferredSize.x;
        // An empty layout, with preferred width 0, falls back to the cap. Otherwise one unit is
        // added to the preferred width.
        return preferredWidth > 0.0F ? preferredWidth + 1.0F : minWidth;
    }

    @Override
    public final void layoutItems(float x, float y, float width, float height) {
        // Needs a layout cached by computeWidth or computeHeight. The items get unbounded height
        // while the scroll pane gets the real bounds.
        this.cachedLayout.setBounds(x, y, width, Integer.MAX_VALUE);
        this.scrollPane.setBounds(x, y, width, height);
    }

    /**
     * Holds one menu level: ungrouped buttons in singles and sections in groups, each also added
     * as an actor child.
     */
    public static final class MenuGroup extends SimpleActorGroup {
        public final ArrayList<Widget> singles = new ArrayList();
        public final ArrayList<SubMenuGroup> groups = new ArrayList();
        public int selectedIndex = 0;

        public MenuGroup(ActivityNavigator frame, MenuEntry menuEntry, MenuCallback callback) {
            super(frame);
            ArrayList<MenuEntry> children = menuEntry.children;
            // One handler covers this level. Button indices are positions in children, counting
            // entries that get no widget, so they map straight back to entries.
            SelectionHandler selectionHandler = new SelectionHandler(frame, children, callback);

            for (int i = 0; i < children.size(); ++i) {
                MenuEntry option = children.get(i);
                // An entry with children becomes a section with its own handler over those
                // children. A leaf with id -1 gets no widget at all.
                if (!option.children.isEmpty()) {
                    SelectionHandler childHandler = new SelectionHandler(frame, option.children, callback);
                    SubMenuGroup child = new SubMenuGroup(frame, option, childHandler);
                    super.addChild(child);
                    this.groups.add(child);
                } else if (option.id != -1) {
                    StyledWidget button = new StyledWidget(frame, option);
                    button.index = i;
                    button.inputListener = selectionHandler;
                    Slot<Boolean> state = option.binding;
                    // A bound entry puts the button in mode 3 and ties it to the Boolean slot.
                    if (state != null) {
                        button.setMode(3);
                        button.bindState(state);
                    }

                    super.addChild(button);
                    this.singles.add(button);
                }
            }

        }

        @Override
        public final void setBounds(float x, float y, float width, float height) {
            this.boundsX = x;
            this.boundsY = y;
            this.boundsWidth = width;
            this.boundsHeight = height;

            // Each call builds a new layout at the current width instead of reusing a cached one.
            ColumnLayout layout = this.layoutItems(width);
            layout.setBounds(x, y, width, height);
        }

        /**
         * Returns a laid-out column: one flow row of all ungrouped buttons, present only if any
         * exist, followed by every section at the same width.
         */
        public final ColumnLayout layoutItems(float width) {
            ColumnLayout column = new ColumnLayout(Dimens.PADDING, 0);
            column.alignment = 1;
            if (!this.singles.isEmpty()) {
                FlowLayout flow = new FlowLayout(0);
                flow.shrinkMode = this.selectedIndex;
                flow.wrapMode = 0;
                flow.itemSpacing = Dimens.PADDING;

                for (Widget single : this.singles) {
                    flow.addChild(single);
                }

                flow.layoutLines(width);
                column.addChild(flow);
            }

            for (SubMenuGroup group : this.groups) {
                // selectedIndex becomes each section's offsetY, which SubMenuGroup uses as its
                // flow shrinkMode, matching the row above.
                group.offsetY = this.selectedIndex;
                group.boundsWidth = width;
                group.reset();
                column.addChild(group);
            }

            column.asLayout();
            return column;
        }
    }

    /**
     * A titled section in which every entry gets a button, regardless of its id or its
     * sub-children.
     */
    public static final class SubMenuGroup extends SimpleActorGroup {
        public int offsetY = 0;
        public final TextLabel titleLabel;

        public SubMenuGroup(ActivityNavigator frame, MenuEntry menuEntry, SelectionHandler selectionHandler) {
            super(frame);
            String title = menuEntry.label;
            ArrayList<MenuEntry> children = menuEntry.children;
            this.titleLabel = new TextLabel(frame, title, 1, 2);
            this.titleLabel.setFontSize(TextureManager.smallFontSize);
            super.addChild(this.titleLabel);

            for (int i = 0; i < children.size(); ++i) {
                MenuEntry option = children.get(i);
                SoloButton button = new StyledWidget(frame, option);
                button.index = i;
                button.inputListener = selectionHandler;
                super.addChild(button);
            }

        }

        @Override
        public final Overlay createDrawable() {
            ColumnLayout column = new ColumnLayout(Dimens.PADDING, 0);
            column.alignment = 1;
            column.addChild(this.titleLabel);
            FlowLayout flow = new FlowLayout(0);
            flow.shrinkMode = this.offsetY;
            flow.wrapMode = 0;
            flow.itemSpacing = Dimens.PADDING;

            // child 0 is the title label
            for (int i = 1; i < this.children.size(); ++i) {
                Overlay child = (Overlay) this.children.get(i);
                flow.addChild(child);
            }

            flow.layoutLines(this.boundsWidth);
            column.addChild(flow);
            column.asLayout();

            // Stores the flow's preferred width and the whole column's preferred height in
            // position.
            float flowWidth = flow.preferredSize.x;
            this.position.x = flowWidth;
            this.position.y = column.preferredSize.y;
            return column;
        }
    }

    /**
     * Maps a button index back to its entry in the list given at construction.
     */
    public static final class SelectionHandler implements IntListener {
        public final MenuCallback callback;
        public final List<MenuEntry> entries;
        public final ActivityNavigator frame;

        public SelectionHandler(ActivityNavigator frame, List entries, MenuCallback callback) {
            this.callback = callback;
            this.entries = entries;
            this.frame = frame;
        }

        @Override
        public final void onIntChanged(int index) {
            MenuEntry entry = this.entries.get(index);
            // An entry with children opens a nested DropdownWidget with the same callback. A leaf
            // reports its id with a null source.
            if (!entry.children.isEmpty()) {
                DropdownWidget menu = new DropdownWidget(this.frame, entry, this.callback);
                menu.removeFromParent();
            } else {
                this.callback.onAction(entry.id, null);
            }

        }
    }
}
