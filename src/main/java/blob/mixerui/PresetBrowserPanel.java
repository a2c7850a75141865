/*
 * A popup that browses the effect presets for one FX rack. show() merges the factory library's
 * presets and the user store's quick presets into one observable list. It filters that list by the
 * category selected in the header strip and maps each entry to a table row. Selecting a factory
 * row loads it at once. A user row opens a Delete/Load/Overwrite menu, and the New button opens a
 * name dialog limited to eight characters. The header selection, the filter holder and the
 * filtered list are wired together, so a new category index swaps the filter's group and refreshes
 * the list.
 */
package blob.mixerui;

import blob.shapes.StyledArea;
import blob.binding.EffectInfo;
import blob.dca.DcaStore;
import blob.dialog.DialogFactory;
import blob.dialogs.InputDialogBuilder;
import blob.e4.KeyedGroup;
import blob.listeners.IntListener;
import blob.listing.Item;
import blob.listing.ItemList;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.binding7.Callback;
import blob.binding7.ListListener;
import blob.reactive.ReactiveList;
import blob.mixer14.StringList;
import blob.xa0.EventPoster;
import blob.observable.FilteredList;
import blob.observable.ObservableList;
import blob.popup.ChoicePopup;
import blob.popup.MessageDialog;
import blob.popup.PopupMenu;
import blob.presets7.IdFilter;
import blob.presets7.PresetEntry;
import blob.presets7.PresetHost;
import blob.presets7.PresetStore;
import blob.remote2.RequestCallbacks;
import blob.screen.ActivityNavigator;
import blob.notify.MixService;
import blob.f0.Dimens;
import blob.surface.PaflFactory;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.table.TableListener;
import blob.textlabel.TextLabel;
import blob.toggle.ThemedToggle;
import blob.validate.MaxLengthValidator;
import blob.pref.ValueHolder;
import blob.ui3.Widget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PresetBrowserPanel extends PopupMenu implements TableListener, IntListener, Callback {

    /**
     * Either library may be null. show() then posts a message and closes the popup before anything
     * else is built.
     */
    public final PresetHost factoryLibrary;
    public final PresetStore userLibrary;

    public final SelectableTable presetTable = new SelectableTable<>(this.context);
    public final ThemedToggle newPresetButton = new ThemedToggle(context, "new", "New preset");

    public final StyledArea categorySpacer = new StyledArea(this.context);
    public final StyledArea fxSpacer = new StyledArea(this.context);
    public final TextLabel categoryFilter = new TextLabel(this.context, "Category");
    public final TextLabel fxFilter = new TextLabel(this.context, "FX");

    /**
     * Zero-based. The title adds one, so rack 0 is shown as "Rack 1".
     */
    public final int rackIndex;
    /**
     * Starts at 0, with this panel as listener, so any change reaches onValueChanged.
     */
    public final ValueHolder<Integer> selectedIndex;
    public final StringList headerStrip = new StringList(this.context);
    /**
     * The rack's effects grouped by category, filled in by show(). Header labels and filter groups
     * are looked up here by the same index.
     */
    public ArrayList presets;

    /**
     * Like presetList, this stays null until show() runs, so onValueChanged needs show() to have
     * been called first.
     */
    public SelectedRackHolder selection;
    public FilteredList<PresetEntry> presetList;
    public final DcaStore mixerConnection;

    public PresetBrowserPanel(ActivityNavigator navigator, int rackIndex, PresetHost presetHost, PresetStore presetStore) {
        super(navigator);
        this.factoryLibrary = presetHost;
        this.userLibrary = presetStore;
        this.mixerConnection = new DcaStore(navigator);
        this.rackIndex = rackIndex;
        setTitle("FX Library - Rack " + (rackIndex + 1));
        this.newPresetButton.inputListener = this;
        // Shifts the table by -1 on y. The three column specs below give widths 0.23, 0.1 and 0.1.
        this.presetTable.position.y = -1.0F;
        this.presetTable.setColumns(new ColumnSpec(0.23F, "Name", true),
                new ColumnSpec(0.1F, "FX Type", true),
                new ColumnSpec(0.1F, "Type", true));
        this.presetTable.listener = this;
        addChild(this.newPresetButton);
        addChild(this.fxSpacer);
        addChild(this.categorySpacer);
        addChild(this.categoryFilter);
        addChild(this.headerStrip);
        addChild(this.fxFilter);
        addChild(this.presetTable);

        Integer min = 0;
        this.selectedIndex = new ValueHolder<Integer>(min);
        this.selectedIndex.addListener(this);
    }

    @Override
    public final void show() {
        if (this.factoryLibrary == null || this.userLibrary == null) {
            EventPoster.post(0, "Not supported by firmware");
            dismiss();
            return;
        }
        // Fetches the current session's effect module for this rack and groups its effects by
        // category. Each group's key becomes one header item below.
        this.presets = ((MixService) this.mixerConnection.items).currentSession.effects.modules[this.rackIndex].groupByCategory();
        int groupCount = this.presets.size();
        for (int i = 0; i < groupCount; i++) {
            this.headerStrip.addItem(((KeyedGroup) this.presets.get(i)).key);
        }
        this.headerStrip.setSelection(this.selectedIndex);

        this.selection = new SelectedRackHolder();
        // Starts on group 0, which matches the header's initial index of 0. This requires at least
        // one category group.
        this.selection.selectedRack = (KeyedGroup<EffectInfo>) this.presets.get(0);

        // User presets are wrapped with the store's maximum count, and the factory list is
        // requested up to the host's maximum.
        IdFilter quickPresets = new IdFilter(this.userLibrary.getPresets(), this.userLibrary.getMaxPresets());
        MergedPresetList presetEntries = new MergedPresetList(this.factoryLibrary.listPresets(this.factoryLibrary.getMaxPresets()), quickPresets);
        // The merged list is filtered by the selection holder, so only presets whose bank belongs
        // to the selected group pass.
        this.presetList = new FilteredList<>(presetEntries, this.selection);
        blob.listing.ObservableList<PresetEntry, PresetEntry> itemSpecs = new PresetItemMapper(this.presets);
        // The mapper is bound to the filtered list and becomes the table's source, so refreshes
        // reach the table rows.
        itemSpecs.bind(this.presetList);
        this.presetTable.setSource(itemSpecs);
        // super.show() runs only after the table has a source.
        super.show();
    }

    @Override
    public final void layoutItems(float x, float y, float width, float height) {
        // Two columns: the header column with weight 0.4 and the preset table with weight 1.0.
        DistributedLayout distributedLayout = new DistributedLayout(1);

        ArrayList items = new ArrayList<>();

        items.add(headerStrip);
        BorderLayout borderLayout = new BorderLayout(Dimens.spacing);
        // The New button takes the left slot only while it is visible; otherwise the header column
        // fills the border layout.
        if (newPresetButton.visible) {
            borderLayout.leftChild = newPresetButton;
        }
        ColumnLayout filterColumn = new ColumnLayout(0.0F, 0);
        filterColumn.alignment = 1;
        filterColumn.fill = 0;

        TextLabel headerWidget1 = categoryFilter;

        if (headerWidget1 != null) {
            PaddingLayout paddingLayout = PaflFactory.createFader(headerWidget1, 0.0F);
            paddingLayout.bottom = 0.0F;
            paddingLayout.asLayout();
            filterColumn.addChild(paddingLayout);
        }

        // items holds only the header strip, so element 0 is always that strip.
        Widget widget1 = (Widget) items.get(0);

        PaddingLayout padLayout1 = new PaddingLayout(widget1);
        padLayout1.setPadding(Dimens.spacing);
        padLayout1.asLayout();

        filterColumn.addChild(new SplitLayout(padLayout1, categorySpacer));
        filterColumn.asLayout();
        float filterColumnLeft = filterColumn.left;
        borderLayout.centerChild = filterColumn;
        distributedLayout.addChild(borderLayout, 0.4f);
        ArrayList widgets = new ArrayList<>();

        widgets.add(presetTable);

        ColumnLayout fxFilterColumn = new ColumnLayout(0.0f, 0);
        fxFilterColumn.alignment = 1;
        fxFilterColumn.fill = 0;
        if (fxFilter != null) {
            PaddingLayout filterPadding = PaflFactory.createFader(fxFilter, 0.0f);
            filterPadding.bottom = 0.0f;
            filterPadding.asLayout();
            fxFilterColumn.addChild(filterPadding);
        }

        // Element 0 is the preset table, padded and split against the FX spacer like the header
        // strip above.
        Widget table = (Widget) widgets.get(0);
        PaddingLayout tablePadding = new PaddingLayout(table);
        tablePadding.setPadding(Dimens.spacing);
        tablePadding.asLayout();
        SplitLayout splitLayout = new SplitLayout(tablePadding, fxSpacer);
        fxFilterColumn.addChild(splitLayout);
        fxFilterColumn.asLayout();
        float fxFilterColumnLeft = fxFilterColumn.left;
        distributedLayout.addChild(fxFilterColumn, 1.0f);

        distributedLayout.asLayout();
        distributedLayout.setBounds(x, y, width, height);
    }

    @Override
    public final float computeHeight(float width, float height) {
        // 80% of the available height; for example, 600 becomes 480.
        return height * 0.8F;
    }

    @Override
    public final float computeWidth(float width, float height) {
        // 80% of the available width; for example, 1000 becomes 800.
        return width * 0.8F;
    }

    public final void loadPreset(Item item) {
        PresetEntry presetEntry = (PresetEntry) item.value;
        // Quick presets are applied through the user store and all others through the factory
        // host, each into this rack's index.
        PresetHost presetSource = presetEntry.isQuick() ? this.userLibrary : this.factoryLibrary;
        try {
            presetSource.applyPreset(presetEntry, this.rackIndex);
        } catch (IOException e) {
            // On IOException an error dialog is shown, and the popup is dismissed after either
            // outcome.
            MessageDialog.showError(this.context, "Failed", "Could not load preset: " + e.getMessage()).show();
        }
        dismiss();
    }


    @Override
    public final void onItemSelected(int rowIndex, Object columnIndex) {
        // The second argument is the row's Item despite its name, and it is loaded directly.
        loadPreset((Item) columnIndex);
    }

    @Override
    public final void onItemChanged(int selectedIndex, Object item) {
        Item presetItem = (Item) item;

        PresetEntry presetEntry = (PresetEntry) presetItem.value;

        // Factory presets load immediately. Only quick presets get the choice menu, because only
        // they can be deleted or overwritten.
        if (!presetEntry.isQuick()) {
            loadPreset(presetItem);
            return;
        }

        ChoicePopup popup = new ChoicePopup(this.context);
        // The choice order fixes the indexes PresetActionListener reads: 0 Delete, 1 Load, 2
        // Overwrite.
        popup.setChoices(new String[]{"Delete", "Load", "Overwrite"}, new PresetActionListener(this, presetEntry, selectedIndex, presetItem));
        popup.show();
    }

    @Override
    public final void onCellClick(int rowIndex, int columnIndex, Object item) {

    }

    @Override
    public final void onIntChanged(int selectedIndex) {
        // Set as the New button's inputListener. The index argument is unused, and each call opens
        // a fresh naming dialog.
        DialogFactory dialogManager = this.context.context.layoutRoot;
        ArrayList validators = new ArrayList<>();
        // Preset names are limited to eight characters by the only validator.
        validators.add(new MaxLengthValidator(8));

        RequestCallbacks presetCallback = new RequestCallbacks(7, this);
        InputDialogBuilder dialogBuilder = dialogManager.createInputDialog("New preset", "", null, "Save");
        dialogBuilder.setValidators(validators);
        dialogBuilder.callback = presetCallback;
        dialogBuilder.onCancel = null;
        // The dialog cannot be cancelled and has no cancel handler, so it closes only through
        // Save.
        dialogBuilder.cancelable = false;
        dialogBuilder.show();
    }



    @Override
    public final void onValueChanged(Object selectedIndex, Object previousIndex) {
        Integer index = (Integer) selectedIndex;
        // The new header index picks the matching category group. Refreshing the filtered list
        // then reapplies matches against that group; for example, index 2 selects presets.get(2).
        selection.selectedRack = (KeyedGroup<EffectInfo>) presets.get(index);
        presetList.refresh();
    }


    /**
     * Turns a filtered preset into a table row of name, category and source.
     */
    public static final class PresetItemMapper extends blob.listing.ObservableList<PresetEntry, PresetEntry> {
        public final List<KeyedGroup<EffectInfo>> rackPresets;

        public PresetItemMapper(ArrayList rackPresets) {
            this.rackPresets = (List<KeyedGroup<EffectInfo>>) rackPresets;
        }



        @Override
        public final Item createItem(int rowIndex, Object sourceItem) {
            PresetEntry entry = (PresetEntry) sourceItem;
            int bank = entry.getBank();
            String displayName = entry.getName();
            String categoryName = "N/A";
            Iterator<KeyedGroup<EffectInfo>> iterator = rackPresets.iterator();
            loop0:
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                ArrayList effectInfos = iterator.next().items;
                int size = effectInfos.size();
                for (int n = 0; n < size; ) {
                    EffectInfo effectInfo = (EffectInfo) effectInfos.get(n);
                    n++;
                    if (effectInfo.code == bank) {
                        categoryName = effectInfo.value;
                        break loop0;
                    }
                }
            }
            // Quick presets show "User" in the Type column and all others show "Acme".
            return ItemList.create(entry, displayName, categoryName, entry.isQuick() ? "User" : "Acme");
        }
    }

    /**
     * Keeps factory presets at the front and user presets after them. factoryCount is the offset
     * that turns a user-list index into a merged index: with 5 factory presets, user index 2 sits
     * at merged index 7.
     */
    public static final class MergedPresetList extends ObservableList<PresetEntry> implements ListListener<PresetEntry> {
        public final int factoryCount;
        public final IdFilter userPresets;

        public MergedPresetList(Iterable<? extends PresetEntry> factoryPresets, IdFilter userPresets) {
            Iterator<? extends PresetEntry> iterator = factoryPresets.iterator();
            while (iterator.hasNext()) {
                add((PresetEntry) iterator.next());
            }
            // Taken after the factory loop, so it counts exactly the factory entries added.
            this.factoryCount = size();
            this.userPresets = userPresets;
            int size = userPresets.size();
            for (int i = 0; i < size; i++) {
                add(userPresets.get(i));
            }

        }

        // The user presets are only observed while this list has listeners of its own.
        @Override
        public final void addListener(ListListener listener) {
            // The first listener to arrive subscribes this list to the user presets.
            if (listeners.isEmpty()) {
                userPresets.addListener(this);
            }
            super.addListener(listener);
        }

        @Override
        public final void removeListener(ListListener listener) {
            super.removeListener(listener);
            // Unsubscribes once the last listener is gone, which pairs with the lazy subscription
            // in addListener.
            if (listeners.isEmpty()) {
                userPresets.removeListener(this);
            }
        }

        @Override
        public final void onReplaced(PresetEntry previousItem, PresetEntry sourceItem, ReactiveList<PresetEntry> list, int index) {
            set(this.factoryCount + index, sourceItem);
        }

        @Override
        public final boolean onInserted(PresetEntry sourceItem, ReactiveList<PresetEntry> list, int index, int count) {
            // Inserts only the single given item at the offset position, whatever count is passed.
            // Returns false.
            add(this.factoryCount + index, sourceItem);
            return false;
        }

        @Override
        public final void onRemoving(ObservableList list, int start, int count) {
        }

        @Override
        public final void onRemoved(PresetEntry sourceItem, ReactiveList<PresetEntry> list, int index, int count) {
            // Removes one entry at the shifted index.
            remove(this.factoryCount + index);
        }
    }

    /**
     * The filter behind the category selection. selectedRack must be set before matches is called,
     * and an empty group matches no preset.
     */
    public static final class SelectedRackHolder implements FilteredList.Filter {
        public KeyedGroup<EffectInfo> selectedRack;

        @Override
        public final boolean matches(Object item) {
            PresetEntry presetEntry = (PresetEntry) item;
            ArrayList list = this.selectedRack.items;
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // A preset passes when any effect in the selected group has a code equal to its
                // bank, stopping at the first hit.
                if (((EffectInfo) list.get(i)).code == presetEntry.getBank()) {
                    return true;
                }
            }
            return false;
        }
    }


}
