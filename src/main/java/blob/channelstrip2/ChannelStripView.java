/*
 * Edits the ordered list of channel-strip items held in a ChannelStripItems. itemList shows one
 * ItemRow per item, and moving a row reports the move through onIntPair, which reorders the list
 * and saves it. Each row has a trash button that asks for confirmation and may have a gear button
 * for setup or help. AddItemPage's button opens a grouped catalog, and the chosen entry is
 * inserted before the fader. Every change is written with saveItems, and additions then call
 * reloadItems, which runs a SafesTask for this view and waits for it to finish.
 */
package blob.channelstrip2;

import blob.callbacks.CallbackDispatcher;
import blob.callbacks.SafesTask;
import blob.channelstrip.ChsItemFactory;
import blob.channelstrip.ChsItemRegistry;
import blob.e4.KeyedGroup;
import blob.e4.Named;
import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.mixer14.ListItem;
import blob.mixer14.ResizableList;
import blob.mixsession.MixerBase;
import blob.menu3.MenuEntry;
import blob.popup.ListPanel;
import blob.popup.PopupMenu;
import blob.screen.ActivityNavigator;
import blob.tabs.DelegatingWidget;
import blob.tabs.GridCell;
import blob.timing2.BlockingTask;
import blob.toggle.ThemedToggle;
import blob.ui3.Widget;
import blob.upgrade.MigrationStep;
import blob.listeners.IntListener;
import blob.listeners.IntPairListener;
import blob.form.FormGroupList;
import blob.prefs.PanelLayout;
import blob.widget.InteractivePanel;
import blob.xa0.EventPoster;
import blob.yx.ImageActor;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;
import org.dranevik.mixingstation.gdx.app.customization.chs.ChannelStripItems;

/**
 * Configuration screen for the channel strip items.
 *
 * Users can reorder, configure, or remove {@link ChsItemFactory} entries and add
 * new ones.
 */
public final class ChannelStripView extends SimpleActorGroup implements IntPairListener {

    /** The configured channel strip items. */
    public ChannelStripItems items;

    /**
     * Registry that AddItemPage uses to build new items from catalog ids.
     */
    public ChsItemRegistry itemCatalog;

    public MixerBase<?> container;

    public MigrationStep dragController;

    /**
     * Reports row moves back to this view, which acts as its IntPairListener.
     */
    public final ResizableList<ItemRow> itemList = new ResizableList<>(context, this);

    public ChannelStripView(final ActivityNavigator context) {
        super(context);
        // Horizontal value works out to 110 units plus one margin (50u + 60u + margin).
        position.x = Dimens.unit * 50 + (60 * Dimens.unit + Dimens.margin);
        position.y = -1;
        itemList.owner = this;
        addChild(itemList);
    }

    @Override
    public final void updateLayout() {
        itemList.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    public final void reloadItems() {
        // Runs the task synchronously and returns only after it has finished.
        new BlockingTask(new SafesTask(7, this)).runAndWait();
    }

    @Override
    public final void onIntPair(final int from, final int to) {
        var items = this.items;
        var itemsList = items.stripItems;

        // A source index outside the list is ignored; to must be at most the size after removal,
        // or add throws IndexOutOfBoundsException.
        if (from >= itemsList.size()) {
            return;
        }

        ChsItemFactory<?> removed = itemsList.remove(from);

        // to counts positions after the removal: moving from 0 to 2 in [A, B, C, D] gives [B, C,
        // A, D].
        itemsList.add(to, removed);
        items.saveItems();
    }

    public static final class ItemRow extends ListItem<Widget> {

        public final GridCell centreHandle = new GridCell(context, 1);

        public final InteractivePanel<ImageActor> gearButton;

        public final InteractivePanel<ImageActor> trashButton;

        public ItemRow(final ActivityNavigator context, Widget content, ChsItemFactory<?> item, ChannelStripItems items, CallbackDispatcher onDone) {
            super(context, new InteractivePanel<>(context, content, 0));
            // Border colour is taken from the stylesheet's background colour for the button
            // drag-handle rule.
            centreHandle.borderColor = Dimens.parseColor(Widget.scratchVector.stylesheet.mergedRule("button drag-handle").block.getColor("background-color"));


            addChild(centreHandle);

            item.onDetach();

            FormGroupList setupPage = item.createHeaderInfo();

            // The gear is added only when there is a setup form or help text; otherwise gearButton
            // stays null and updateLayout skips it.
            if (!(setupPage.isEmpty()) || item.getHelpText() != null) {
                gearButton = new InteractivePanel<>(context, new ImageActor(context, "gear"), 0);
                addChild(gearButton);
                gearButton.listener =new SetupItemAction(item, context, items, setupPage, onDone);
            } else gearButton = null;

            // Every row gets a trash button, which asks for confirmation before removing the item.
            trashButton = new InteractivePanel<>(context, new ImageActor(context, "trash"), 1);
            addChild(trashButton);
            trashButton.listener = new RemoveItemAction(context, items, item, onDone);
        }

        @Override
        public final void updateLayout() {
            final float dragHandleWidth = Math.min(Dimens.unit * 60, boundsWidth * 0.2f);
            final float handleWidth = Dimens.unit * 15;
            final float iconButtonWidth = Dimens.unit * 22;
            final float horizontalPadding = Dimens.unit * 4;

            float x = boundsX;
            float y = boundsY;
            float h = boundsHeight;
            handle.setBounds(x, y, dragHandleWidth, h);

            // Both icon widths are subtracted even when there is no gear, so the content width
            // does not depend on it. Example with unit 1, gap 4 and width 400: the drag handle is
            // min(60, 80) = 60 and the content is 400 - 60 - 4 - 4 - 22 - 22 - 15 = 273. The
            // columns then start at 0, 64, 337, 352 for trash and 378 for gear, ending at 400.
            float contentWidth = boundsWidth - dragHandleWidth - Dimens.gap - horizontalPadding - iconButtonWidth - iconButtonWidth - handleWidth;

            Widget p = this.centreHandle;

            // centreHandle's position.y is used as its height, and the handle is centred
            // vertically in the row.
            float handleHeight = p.position.y;


            x = x + dragHandleWidth + Dimens.gap;
            float contentX = x;
            x += contentWidth;
            float o = handleHeight * 0.5f;

            content.setBounds(contentX, y, contentWidth, h);

            p.setBounds(x, y + boundsHeight * 0.5f - o, handleWidth, handleHeight);
            x += handleWidth;

            trashButton.setBounds(x, y, iconButtonWidth, h);
            x += iconButtonWidth + horizontalPadding;

            DelegatingWidget<?> g = gearButton;
            if (g != null)
                g.setBounds(x, boundsY, iconButtonWidth, boundsHeight);
        }
    }

    /**
     * A single Add button whose press opens the catalog list; this page then filters and inserts
     * the chosen entry.
     */
    public static final class AddItemPage extends SimpleActorGroup implements IntListener, ListPanel.ItemFilter<ChsItemRegistry.ChsItemInfo> {

        public final ChannelStripItems items;

        public final ChsItemRegistry registry;

        public final ThemedToggle addButton = new ThemedToggle(context, "new", "Add");

        public final ChannelStripView owner;

        public AddItemPage(final ActivityNavigator context, ChannelStripView owner) {
            super(context);
            this.items = owner.items;
            this.registry = owner.itemCatalog;
            this.owner = owner;
            addButton.inputListener = this;
            setPosition(addButton.position.x, addButton.position.y);
            addChild(addButton);
        }

        @Override
        public final void updateLayout() {
            addButton.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }

        @Override
        public final boolean acceptItem(final Named rawItem) {
            final ChsItemRegistry.ChsItemInfo itemInfo = (ChsItemRegistry.ChsItemInfo) rawItem;

            final ChsItemConfig config = new ChsItemConfig(itemInfo.id);
            final ChsItemFactory<?> it = registry.createItem(config);

            // Separators may appear any number of times; any other type is rejected with a message
            // when an item with the same id already exists.
            if (!it.isSeparator()) {
                String id = config.id;

                for (var i : items.stripItems) {
                    if (i.config.id.equals(id)) {
                        EventPoster.post(0, "Max item count of this type reached");
                        return false;
                    }
                }
            }

            var stripItems = items.stripItems;

            // New items go in front of the fader, or at the end if there is none
            for (int i = 0, itemsSize = stripItems.size(); i < itemsSize; i++) {
                ChsItemFactory<?> factory = stripItems.get(i);

                if (factory.config.id.equals("fader")) {
                    // Inserts at the first fader's index, which pushes the fader and every item
                    // after it one position to the right.
                    stripItems.add(i, it);
                    items.saveItems();
                    owner.reloadItems();
                    return true;
                }

            }

            items.stripItems.add(it);
            items.saveItems();

            owner.reloadItems();
            return true;
        }

        @Override
        public final void onIntChanged(final int button) {
            // Builds the catalog from the registry's default items grouped by key, with this page
            // as the filter so acceptItem decides what is added.
            final ArrayList<ChsItemRegistry.ChsItemInfo> rawItems = ChsItemRegistry.createDefaultItems();

            ArrayList items = KeyedGroup.groupByKey(rawItems);

            final PopupMenu view = new ListPanel<>(context, items,
                    this);
            view.setTitle("Add item");

            view.removeFromParent();
        }
    }

    /**
     * Popup holding an item's setup form plus a single Remove menu entry.
     */
    public static final class SetupItemPage extends PopupMenu {
        public final ChsItemFactory<?> item;

        public final ChannelStripItems allItems;

        public final PanelLayout removeView;

        public SetupItemPage(final ActivityNavigator context, ChsItemFactory<?> item, ChannelStripItems items, final FormGroupList setupPage) {
            super(context);
            this.item = item;
            allItems = items;

            // Throws NullPointerException here when items is null.
            items.getClass();
            String i = item.config.id;

            ArrayList<ChsItemRegistry.ChsItemInfo> ii = ChsItemRegistry.createDefaultItems();
            ChsItemRegistry.ChsItemInfo itemInfo = null;
            // itemInfo.label is read without a null check, so the item's id must appear in the
            // list from createDefaultItems.
            for (var t : ii) {
                if (t.id.equals(i)) {
                    itemInfo = t;
                    break;
                }
            }

            setTitle("Setup: ".concat(itemInfo.label));
            removeView = new PanelLayout(context, setupPage);

            addChild(removeView);
        }

        @Override
        public final void setPanelActive(final boolean active) {
            // Calls onAttach on the item before the popup's own activation handling runs.
            item.onAttach();
            super.setPanelActive(active);
        }

        @Override
        public final void addItems(final MenuEntry model) {
            model.addEntry("Remove", 0, 0, "trash");
        }

        @Override
        public final void layoutItems(final float x, final float y, final float width, final float height) {
            removeView.setBounds(x, y, width, height);
        }

        @Override
        public final void onAction(final int index, final Widget sourceWidget) {

            ChsItemFactory<?> item1 = item;
            ChannelStripItems items = allItems;
            // The menu has one entry, so any index removes the item. Unlike ConfirmRemoveAction,
            // no confirmation is shown and onDone is not called.
            items.stripItems.remove(item1);
            items.saveItems();
            dismiss();
        }
    }
}
