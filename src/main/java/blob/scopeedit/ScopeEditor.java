/*
 * Popup for editing scene scopes. Its selection grid has one row per configured scope entry and
 * columns "None", "All" and one per channel strip, alongside a mixer-data scope list and a
 * channel-list input. Each row stores its scope as an integer mask in a ValueHolder: 0 means none,
 * -1 means all, and bit n marks channel id n. Grid clicks flip bits, drawItem shades the cells
 * whose condition holds, and the All and None menu entries set the console scope and every row at
 * once.
 */
package blob.scopeedit;

import blob.presetgrid.HitResult;
import blob.presetgrid.Item;
import blob.presetgrid.ItemList;
import blob.presetgrid.GridRow;
import blob.presetgrid.Section;
import blob.presetgrid.SelectableGrid;
import blob.presetgrid.SelectionGrid;
import blob.presetgrid.Trigger;
import blob.strip5.InputView;
import blob.f0.Dimens;
import blob.popup.PopupMenu;
import blob.presets4.PresetSceneNode;
import blob.stages.ChannelStrip;
import blob.screen.ActivityNavigator;
import blob.listeners.IntListener;
import blob.pref.ValueHolder;
import blob.binding7.Slot;
import blob.menu3.MenuEntry;
import blob.stages.ChannelStrips;
import blob.console8.ConsoleModule;
import blob.coloreditor.ActionTask;
import blob.netheader.MultiFactory;
import blob.render2.BatchRenderer;
import blob.ui3.Widget;
import blob.e4.Pair2;
import blob.layout4.BorderLayout;
import blob.d4.SettingsCodec;
import org.dranevik.mixingstation.core.data.show.presets.scene.ScopeState;

import java.util.ArrayList;

public final class ScopeEditor extends PopupMenu {

    /**
     * Console-wide scope, seeded from conf.consoleScope, shared with the mixer-data scope list and
     * set by the All/None menu.
     */
    public final ValueHolder<Integer> selectedScope;
    /**
     * Holds one mask holder per scope entry, in conf.entries order. onAction walks them to set
     * every row at once.
     */
    public final ArrayList channelSelections;
    public final InputView channelList;
    public final SelectionGrid<ScopeId> scopeGrid;
    public final PresetSceneNode.ChannelScope mixerScopes;

    public ScopeEditor(ActivityNavigator nav, ScopeState conf, String channelListName, IntListener onConsoleScopeChanged) {
        super(nav);
        selectedScope = new ValueHolder<>(0);
        channelSelections = new ArrayList();
        setTitle("Edit scope");

        final var input = new InputView(nav, channelListName, 0);
        this.channelList = input;

        // The grid is sized to the number of scope entries, one row each.
        final var scopeGrid = new SelectionGrid<ScopeId>(
                nav,
                conf.entries.size(),
                new MultiFactory(8)
        );
        this.scopeGrid = scopeGrid;

        final var sidebar = scopeGrid.sideBar;

        sidebar.fromLabel.setText("Scopes");

        sidebar.toLabel.setText("Channels");

        final var channels = ChannelStrips.buildStrips(
                false
        );

        {
            final var items = new ItemList(0);

            // A single section carries every column, and ScopeSelector reads section 0 only.
            final var section0 = new Section<ScopeId>();
            items.items.add(section0);
            section0.expanded = false;
            section0.title = "Channel Scopes";

            {
                final var item0 = new Item<ScopeId>();
                // Negative ids mark the two special columns: -1 is None and -2 is All. Channel
                // columns use the strip id, which doubles as the bit position in a row's mask.
                item0.value = new ScopeId(-1);
                item0.text = "None";

                section0.items.add(item0);
            }

            {
                final var item0 = new Item<ScopeId>();
                item0.value = new ScopeId(-2);
                item0.text = "All";

                section0.items.add(item0);
            }

            for (Object obj : channels) {
                final var channel = (ChannelStrip) obj;

                final var item0 = new Item<ScopeId>();
                item0.value = new ScopeId(channel.id);
                item0.text = channel.label;

                section0.items.add(item0);

            }

            scopeGrid.headerPanel.zoom = 2.2F;
            scopeGrid.items = items;
            scopeGrid.headerPanel.model = items;
            scopeGrid.contentPanel.setModel(items);
            scopeGrid.gridContainer.dragMode = 15;
        }

        {
            final var labels = new ArrayList<String>();
            final var sections = new ArrayList<ScopeSelector>();

            // Each row's holder starts from that entry's saved scope mask.
            for (Object obj : conf.entries) {
                final var scopeConf = (ScopeState.ScopeEntry) obj;
                final var selector = new ScopeSelector(
                        new ValueHolder<Integer>(scopeConf.scope)
                );
                channelSelections.add(selector.holder);
                sections.add(selector);
                labels.add(scopeConf.name);
            }

            // Rows and labels are built in the same loop and handed over in the same order, so
            // each label matches its row.
            scopeGrid.setItems(
                    sections
            );

            scopeGrid.reloadRows(
                    labels
            );
        }

        this.addChild(scopeGrid);

        final var scopes = ConsoleModule.createGroups();

        {
            final var list = new PresetSceneNode.ChannelScope(
                    nav,
                    scopes,
                    selectedScope
            );
            this.mixerScopes = list;
            list.body.setText("Mixer-Data Scopes");
        }

        this.addChild(this.mixerScopes);

        this.addChild(input);

        // The saved console scope is pushed through transfer with this popup as sender.
        selectedScope.transfer(conf.consoleScope, this, selectedScope);

        input.parentListener = new ActionTask(
                this,
                conf,
                onConsoleScopeChanged,
                1
        );
    }

    @Override
    public final void addItems(
            MenuEntry menu
    ) {
        // Entry ids 0 and 1 come back as the command in onAction.
        menu.addEntry("All", 0, 0, null);
        menu.addEntry("None", 1, 0, null);
    }

    @Override
    public final float computeWidth(
            float availableWidth,
            float availableHeight
    ) {
        // The popup has a fixed width of 15 units, and its height takes whatever is available.
        return Dimens.unit * 15;
    }

    @Override
    public final float computeHeight(
            float availableWidth,
            float availableHeight
    ) {
        return availableHeight;
    }

    @Override
    public final void layoutItems(
            float x,
            float y,
            float width,
            float height
    ) {
        final var layout = new BorderLayout(
                Dimens.margin
        );

        this.mixerScopes.position.y = Dimens.gutter * 2;
        layout.leftChild = this.mixerScopes;
        layout.centerChild = this.scopeGrid;
        layout.bottomChild = this.channelList;
        // Places the scope list on the left, the grid in the center and the channel-list input
        // along the bottom, separated by the standard margin.
        layout.layout(x, y, width, height);
    }

    @Override
    public final void onAction(int command, Widget sender) {
        final var channelSelections = this.channelSelections;
        final var selectedScope = this.selectedScope;

        // Command 0 (All) writes -1, which has every bit set, to the console scope and to each
        // row. Command 1 (None) writes 0.
        if (command == 0) {
            selectedScope.transfer(-1, this, selectedScope);

            for (Object obj : channelSelections) {
                final var item = (Slot<Integer>) obj;
                item.set(-1, this);
            }
        } else if(command == 1) {
            selectedScope.transfer(0, this, selectedScope);

            for (Object obj : channelSelections) {
                final var item = (Slot<Integer>) obj;
                item.set(0, this);
            }
        }
    }

    /**
     * Column key holding either a channel id or one of the special values -1 and -2.
     */
    public static final class ScopeId {
        public final int channelId;

        public ScopeId(int channelId) {
            this.channelId = channelId;
        }
    }

    /**
     * One grid row bound to a scope mask holder. bindItems must run before drawItem, because
     * drawItem reads itemList and rowItems.
     */
    public static final class ScopeSelector
            implements GridRow<ScopeId> {
        public ItemList itemList;
        public ArrayList rowItems;
        public final ValueHolder holder;

        public ScopeSelector(
                ValueHolder holder
        ) {
            this.holder = holder;
        }

        @Override
        public final void attach(
                ActivityNavigator nav,
                SelectableGrid.SelectionRange range,
                Trigger trigger
        ) {
            // Points each cell's renderer at its cell, then fires the trigger once.
            for (Object obj : range.entries) {
                final var entry = (SelectableGrid.CellEntry) obj;
                final var cell = entry.cell;
                final var renderer = entry.renderer;

                renderer.setListener(cell);
            }

            trigger.execute();
        }

        // -1 clears all scopes, -2 selects all, any other id toggles its bit
        @Override
        public final void setListener(HitResult<ScopeId> hit) {
            final var item = hit.item;

            final var channelId = item.value.channelId;

            final var holder = this.holder;

            int value = (Integer) holder.value;

            // With mask 5 (bits 0 and 2), clicking channel 2 clears its bit to give 1, and
            // clicking channel 1 sets its bit to give 7. From -1 (All), clicking channel 2 clears
            // that bit, so the All cell no longer draws.
            if (channelId == -1) {
                value = 0;
            } else if(channelId == -2) {
                value = -1;
            } else if(SettingsCodec.testBit(value, channelId)) {
                value = SettingsCodec.clearBit(value, channelId);
            } else {
                value |= 1 << channelId;
            }

            holder.transfer(value, this, holder);
        }

        @Override
        public final void getRoot() {
        }

        @Override
        public final void drawItem(
                BatchRenderer renderer,
                SelectableGrid<ScopeId> grid,
                int yOffset
        ) {
            final var holder = this.holder;
            // A cell draws only when its condition holds: None when the mask is 0, All when it is
            // -1, and a channel when its bit is set. Mask -1 lights All and every channel column,
            // while mask 0 lights only None.
            final int channels = (Integer) holder.value;
            final var section = (Section<ScopeId>) this.itemList.items.get(0);

            for (int x = 0; x < this.rowItems.size(); ++x) {
                final var item = (Item<ScopeId>) this.rowItems.get(x);

                final int channelId = item.value.channelId;

                boolean visible = false;

                if (channelId == -1) {
                    visible = channels == 0;
                } else if(channelId == -2) {
                    visible = channels == -1;
                } else {
                    visible = SettingsCodec.testBit(channels, channelId);
                }

                if (visible) {
                    // x is the column position within rowItems.
                    grid.drawCell(renderer, section, x, yOffset, grid.style.color);
                }
            }
        }

        @Override
        public final void bindLabel(
                ActivityNavigator nav,
                HitResult<ScopeId> hit,
                String label
        ) {
        }

        @Override
        public final Pair2<Section<ScopeId>, Item<ScopeId>> getEntryPair() {
            return null;
        }

        @Override
        public final void bindItems(ItemList itemList) {
            this.itemList = itemList;

            final var sections = itemList.items;

            // Only the first section's items become this row's columns, matching the single
            // section built in the constructor.
            final var section0 = (Section) sections.get(0);
            final var rowItems = section0.items;

            this.rowItems = rowItems;
        }
    }
}
