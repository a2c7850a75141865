/*
 * Shows the channel strip presets as a list whose first entry is a local "Global" preset, followed
 * by the presets held in the layout store. refreshPresets rebuilds the shared list `data` and the
 * names shown in the view, and selects in `idx` the entry whose uuid matches the settings'
 * "chStripSetting" value. Opening the editor shows PresetListDialog over the same list. Picking a
 * row sends that row's index back through a CommandDispatcher. The dialog's add, edit and delete
 * actions come back to onItemValue as ids 0, 1 and 2, which create a preset, open its editor
 * screen, or ask to delete it. refreshPresets must run before onItemValue, because the create path
 * writes into stripSettings.
 */
package blob.layout2;

import java.util.HashMap;
import java.util.List;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripPreset;
import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripsConfig;
import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;
import org.dranevik.mixingstation.gdx.app.customization.chs.ChannelStripItems;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayoutManager;

import blob.license.ContextMenu;
import blob.listing.IndexedCallback;
import blob.listing.Item;
import blob.observable.ObservableList;
import blob.popup.MessageDialog;
import blob.popup.PopupMenu;
import blob.headamp.ActionDispatcher;
import blob.headamp.CommandDispatcher;
import blob.gesture.SimpleActorGroup;
import blob.util2.StringUtils;
import blob.devson.DevsonObject;
import blob.controls5.BaseListView;
import blob.listeners.ItemValueListener;
import blob.menu3.MenuEntry;
import blob.mixer28.AbstractMixerScreen;
import blob.notify.MixService;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.rows.ActionGroupPage;
import blob.layouts.ChannelStripPresetScreen;
import blob.routing.DispatchAdapter;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.table.TableListener;
import blob.pref.ValueHolder;
import blob.ui3.Widget;

public final class ChannelStripPresetPage extends SimpleActorGroup implements ItemValueListener {

    public final BaseListView ui;
    public final MixService ctx;
    /**
     * After refreshPresets, index 0 is the Global entry and the stored presets follow; the view's
     * band names and the dialog's rows are positions in this same list.
     */
    public final ObservableList<ChannelStripPreset> data = new ObservableList<>();
    /**
     * Position of the selected entry in data; getSelectedPreset falls back to index 0 when this is
     * out of range.
     */
    public final ValueHolder<Integer> idx = new ValueHolder<>(0);
    /**
     * Holds the selected preset's uuid under chStripSetting; assigned only by refreshPresets and
     * written by the new-preset path.
     */
    public DevsonObject stripSettings;

    /**
     * Popup table of the presets in the page's list, with a name column and an actions column,
     * plus a context menu entry for adding; it reports back to the page through presetCallback and
     * listener.
     */
    public static final class PresetListDialog extends PopupMenu implements TableListener, IndexedCallback {

        public final SelectableTable<Item<ChannelStripPreset>> itemList = new SelectableTable<>(context);
        public final CommandDispatcher presetCallback;
        public final ItemValueListener<ChannelStripPreset> listener;
        public final ObservableList data;

        public PresetListDialog(ActivityNavigator n, ObservableList p, ChannelStripPreset current,
                CommandDispatcher presetCallback, ItemValueListener listener) {
            super(n);
            this.data = p;
            this.presetCallback = presetCallback;
            this.listener = listener;

            setTitle("Channel Strip Presets");
            addChild(itemList);

            // Action ids 0 and 1 arrive in accept and are shifted to the page's ids 1 (edit) and 2
            // (delete).
            MenuEntry[] menu = {
                new MenuEntry("Edit", 0, 0, "gear"),
                new MenuEntry("Delete", 1, 0, "trash")
            };

            itemList.listener = this;
            itemList.setColumns(
                    new ColumnSpec(0.7f, "Preset", true),
                    ActionGroupPage.createActionsSpec(menu, 0.5f));
            itemList.itemFactory = new ContextMenu(3, this, menu);
            // Rows come from a PresetRowFactory bound to the same list, so row order matches data.
            PresetRowFactory adapter = new PresetRowFactory();
            adapter.bind(p);
            itemList.selectable = true;
            itemList.setSource((blob.listing.ItemList) adapter);
            itemList.bindSelection(new ValueHolder<>(0), new DispatchAdapter(12, current));
        }

        @Override
        public final void onItemChanged(int v, Object i) {
            Item item = (Item) i;
        }

        @Override
        public final void onCellClick(int from, int to, Object i) {
            Item item = (Item) i;
        }

        @Override
        public final void addItems(MenuEntry menu) {
            // Menu id 0 reaches onAction, which calls the page with id 0 and no item, the
            // new-preset path.
            menu.add("Add", 0, 0, "new");
        }

        @Override
        public final void onItemSelected(int actionId, Object item) {
            // indexOf maps the row's preset back to its position in data, the same index space idx
            // uses; tapping the third row sends 2.
            int i = data.indexOf(((Item) item).value);
            presetCallback.onIntChanged(i);
            dismiss();
        }

        @Override
        public final void accept(int value, Object item) {
            Item<ChannelStripPreset> i = (Item) item;
            // Shifted by one because id 0 on the page means create: Edit 0 becomes 1 and Delete 1
            // becomes 2; any other value does nothing.
            switch (value) {
                case 0 -> listener.onItemValue(1, i.value);
                case 1 -> listener.onItemValue(2, i.value);
            }
        }

        @Override
        public final void onAction(int value, Widget s) {
            if (value == 0) {
                listener.onItemValue(0, null);
            }
        }

        @Override
        public final void layoutItems(float x, float y, float w, float h) {
            itemList.setBounds(x, y, w, h);
        }
    }

    public ChannelStripPresetPage(ActivityNavigator n) {
        super(n);
        AbstractMixerScreen mixerScreen = n.app.context;
        ctx = n.app.config;
        // The editor opens the preset dialog seeded with the current selection; the dialog reports
        // picked indices through a CommandDispatcher wrapping this view, and sends add, edit and
        // delete to this page.
        ui = new BaseListView(n, "Channel strip settings") {

            @Override
            public final void openEditor(int value) {
                ChannelStripPreset current = ChannelStripPresetPage.this.getSelectedPreset();
                ChannelStripPresetPage.PresetListDialog dialog
                        = new ChannelStripPresetPage.PresetListDialog(context, data,
                                current,
                                new CommandDispatcher(12, this),
                                ChannelStripPresetPage.this);
                dialog.show();
            }
        };
        addChild(ui);
        idx.addListener(new blob.popup.ActionDispatcher(5, this));
    }

    /**
     * Rebuilds the list from scratch on every call, so an earlier selection index is not kept; the
     * selection is found again by uuid.
     */
    public final void refreshPresets(DevsonObject settings) {
        this.stripSettings = settings;
        String uuid = settings.getString("chStripSetting", null);
        HashMap<String, ChannelStripPreset> ps = this.ctx.customLayouts.presets;
        ObservableList<ChannelStripPreset> list = data;
        list.clear();
        ChannelStripPreset global = new ChannelStripPreset(null);
        global.name = "Global";
        list.add(global);
        // HashMap iteration order is unspecified, so a preset's position in the list can differ
        // between refreshes.
        list.addAll(ps.values());
        // names runs parallel to list, so band i in the view is list entry i.
        String names[] = new String[list.size()];
        int nameIndex = 0;
        for (ChannelStripPreset preset : list) {
            names[nameIndex++] = preset.name;
        }
        ui.getRoot();
        ui.bindBands(idx, names);
        // A missing uuid, or one that matches no preset, selects index 0, the Global entry; with
        // list [Global, A, B] and B's uuid stored, index 2 is selected.
        if (uuid == null) {
            idx.transfer(0, this, idx);
        } else {
            for (int i = 0; i < list.size(); i++) {
                ChannelStripPreset preset = list.get(i);
                if (uuid.equals(preset.uuid)) {
                    idx.transfer(i, this, idx);
                    return;
                }
            }
            idx.transfer(0, this, idx);
        }
    }

    /**
     * Relies on data being non-empty, which refreshPresets guarantees by always adding Global
     * first.
     */
    public final ChannelStripPreset getSelectedPreset() {
        int index = idx.value;
        ObservableList<ChannelStripPreset> list = data;
        if (index < 0 || index >= list.size()) {
            return data.get(0);
        }
        return data.get(index);
    }

    @Override
    public final void onItemValue(int menuId, Object item) {
        ChannelStripPreset preset = (ChannelStripPreset) item;
        switch (menuId) {
            case 0 -> { // New preset
                ActivityNavigator navigator = context;
                MixService ctx = this.ctx;
                // The limit counts store.channelStripItems. The new name counts store.presets.
                if (ctx.customLayouts.channelStripItems.size() >= 30) {
                    MessageDialog.showError(navigator,
                            "Too many presets", "You're reached the preset limit, please remove old presets")
                            .show();
                    return;
                }

                ChannelStripsConfig strip = ctx.defaultItems.config;
                // Built from the default strip config, but its item list is cleared and refilled
                // with copies of that config's items.
                preset = new ChannelStripPreset(strip);
                // Each source item is copied field by field. extra is copied too, so the new preset
                // shares no object with the source item.
                preset.settings.items.clear();
                for (ChsItemConfig source : strip.items) {
                    List<ChsItemConfig> items = preset.settings.items;
                    ChsItemConfig copy = new ChsItemConfig(0);
                    copy.extra = new DevsonObject();
                    copy.id = source.id;
                    copy.height = source.height;
                    copy.heightP = source.heightP;
                    copy.disableFill = source.disableFill;
                    copy.fillEnabled = source.fillEnabled;
                    copy.extra = source.extra != null ? source.extra.copy() : null;
                    items.add(copy);
                }

                // The number is the count of stored presets before this one is added; with two
                // stored presets the new one is named Custom-2.
                preset.name = "Custom-" + ctx.customLayouts.presets.size();
                CustomLayoutManager store = ctx.customLayouts;
                // A fresh random uuid keys the preset in both store maps, and is written to
                // stripSettings, so the current strip uses the new preset before its editor opens.
                String newUuid = preset.uuid = StringUtils.randomUuid();
                store.presets.put(newUuid, preset);
                store.channelStripItems.put(preset.uuid, new ChannelStripItems(preset.settings, store.context));
                stripSettings.putString("chStripSetting", preset.uuid);

                ChannelStripPresetScreen screen = (ChannelStripPresetScreen) navigator.app.getComponent(74);
                screen.presetUuid = preset.uuid;
                navigator.navigate(screen);
            }
            case 1 -> { // Edit preset
                // Edits the item passed in, or the page's current selection when none is given.
                preset = preset != null ? preset : getSelectedPreset();
                if (preset != null) {
                    ActivityNavigator navigator = context;
                    ChannelStripPresetScreen screen = (ChannelStripPresetScreen) navigator.app.getComponent(74);
                    screen.presetUuid = preset.uuid;
                    navigator.navigate(screen);
                }
            }
            case 2 -> { // Delete preset
                ActivityNavigator navigator = context;
                // Deletion waits for a confirmation dialog, which is given the store and a
                // dispatcher back to this page.
                ChannelStripPresetScreen.showDeleteConfirm(navigator, preset, ctx.customLayouts, new
                        ActionDispatcher(13, this));
            }
        }
    }

    @Override
    public final Overlay createDrawable() {
        return ui;
    }

}
