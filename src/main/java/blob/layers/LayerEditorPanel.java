/*
 * Edits one layer of the LayerManager. buildUi looks the layer up by layerIndex and wraps it in a
 * Selection; the first time, it also builds a LayerListPanel with per-channel source toggles, a
 * target-mix selector, a color-mode panel and a reorderable row list, then shows it as the
 * navigator's overlay. Every edit goes through the Selection's layer and then notifyChanged, which
 * calls onRefresh on each registered listener: the editor rebuilds the manager's channels, the
 * list panel redraws its rows and each registered toggle re-signals. dispose unregisters the
 * editor and releases the panel, so the next buildUi builds a fresh one; layerIndex is kept across
 * state saves under "layerId".
 */
package blob.layers;

import blob.f0.Dimens;
import blob.popup.MessageDialog;
import blob.layout.ReorderableList;
import blob.layer3.Layer;
import blob.layer3.Refreshable;
import blob.layer3.LayerManager;
import blob.layer3.LayerContext;
import blob.menu3.MenuEntry;
import blob.binding4.FormattedString;
import blob.layout4.SplitLayout;
import blob.layout4.ColumnLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

/**
 * Menu ids from populateMenu are handled in onMenuItem, and item ids 0, 1 and 2 in onItemValue.
 * onIntChanged is reached from the name field.
 */
public final class LayerEditorPanel extends blob.config.Config2 implements blob.listeners.IntListener, Refreshable, blob.listeners.ItemValueListener {
    /**
     * Built lazily by buildUi and set back to null by dispose. Whether it is null decides if
     * buildUi builds a new panel or only shows the existing one again.
     */
    public LayerListPanel listPanel;
    public Selection selection;
    public LayerManager layerSource;
    /**
     * Index into layerSource of the layer being edited. buildUi reads it, so the constructor or
     * readState must set it before then.
     */
    public int layerIndex;

    public LayerEditorPanel(blob.uihints.AndroidMeterView screen, int layerIndex) {
        super(screen, 20);
        this.layerIndex = layerIndex;
    }

    @Override
    public final void populateMenu(MenuEntry menu) {
        // The item ids 8 and 6 and the entry id 17 are the values onMenuItem branches on, so
        // changing one here needs the same change there.
        MenuEntry add = menu.addSubmenu(0, "Add", "new");
        add.addItem("IDCA", 8, 2, null);
        add.addItem("Blank Element", 6, 2, null);
        menu.addItem("Reset", 17, 0, "undo");
    }

    @Override
    public final void onRefresh() {
        // layerSource is only assigned in buildUi, so a refresh that arrives before then does
        // nothing.
        if (layerSource != null) {
            layerSource.rebuildChannels();
        }
    }

    @Override
    public final void onItemValue(int id, Object object) {
        // The value is an index into the selected layer's items. Id 1 opens the item's channel, id
        // 2 deletes the item's DCA group and id 0 drops the item from this layer.
        final Integer i = (Integer) object;
        if (id == 1) {
            blob.layer2.LayerItem item = (blob.layer2.LayerItem) selection.layer.getItems().get(i);
            // Items without a source have no channel to open; refreshRows shows them as "Blank" or
            // "Not available".
            if (item.source == null) {
                return;
            }

            final blob.mixer25.ChannelModuleBase panel = new blob.mixer25.OverviewModule(meterView, 8);
            panel.selectedIndex = item.source.channelState.index;
            navigator.navigate(panel);
        } else if (id == 2) {
            // This branch expects the item's source to be a DCA channel; a null source leaves
            // everything unchanged.
            blob.dca.DcaChannel dca = (blob.dca.DcaChannel) ((blob.layer2.LayerItem) selection.layer.getItems().get(i)).source;
            if (dca == null) {
                return;
            }
            // The DCA is removed from every layer, not only the edited one, before the group is
            // deleted. That way no layer keeps an item for a group that no longer exists.
            for (int j = 0; j < layerSource.channels.size(); j++) {
                Layer layer = layerSource.getLayer(j);
                layer.removeItem(layer.findItem(-1, dca));
            }
            model.dcaManager.removeGroup(dca);
            // dispose drops the list panel so that buildUi builds a new one. SourcePanel copies
            // the DCA groups when it is constructed, so only a fresh panel stops offering the
            // deleted group.
            dispose();
            buildUi();
        } else if (id == 0) {
            // Removing by position and then notifying lets the list panel, the editor and the
            // toggles redraw from the shortened layer.
            selection.layer.removeAt(i);
            selection.notifyChanged();
        }
    }

    @Override
    public final void buildUi() {
        navigator.setSubtitle("Layer Setup");
        navigator.setTitle("Overview");

        final blob.notify.MixService model = this.model;
        // Caps the number passed into the hint text at 40: a console with 64 channels gives 40,
        // one with 24 gives 24.
        final int step = Math.min(mixer.getChannelCount(), 40);

        layerSource = model.layerManager;
        Layer layer = layerSource.getLayer(layerIndex);
        // Reusing the existing panel's Selection keeps the listeners already registered on it. A
        // new Selection is made only when no panel exists yet.
        selection = listPanel != null ? listPanel.selection : new Selection(layer);

        // The check stops a rebuild from registering the editor a second time, which would run
        // onRefresh twice per change.
        if (!selection.listeners.contains(this)) {
            selection.listeners.add(this);
        }
        // This block runs once per panel; later buildUi calls skip it and only set the overlay
        // again.
        if (listPanel == null) {
            listPanel = new LayerListPanel(navigator, selection, this, this, screen, model);
            LayerManager layerSource = this.layerSource;
            listPanel.hintLabel.setTextSource(new FormattedString(blob.text.Strings.concatWithNumber(step, "Drag to change order / remove.\n%s of "), new blob.binding7.Slot[] {listPanel.itemCount}));
            SourcePanel sourcePanel = listPanel.sourcePanel;
            blob.mixsession.MixerBase mixer = sourcePanel.console;
            blob.layer2.LayerItemFactory itemFactory = new blob.layer2.LayerItemFactory(mixer);

            ArrayList<blob.module.ProcessorModule> modules = sourcePanel.channels;
            int size = modules.size();
            blob.binding7.Slot[] toggles = new blob.binding7.Slot[size];
            // Builds one SourceToggle per channel and DCA group, in SourcePanel's order. Each
            // toggle reads selectedMix, so it shows and changes membership for the mix currently
            // chosen.
            for (int j = 0; j < size; j++) {
                blob.module.ProcessorModule module = modules.get(j);
                Selection selection = listPanel.selection;
                toggles[j] = sourcePanel.new SourceToggle(selection, module, itemFactory, listPanel.selectedMix);
            }
            sourcePanel.picker.setGateStates(toggles);
            // The panel listens on the Selection so that its rows are rebuilt after each change.
            selection.listeners.add(listPanel);
            // mixes must be set before refreshRows below, because each row's MixLabel copies this
            // list.
            listPanel.mixes = layerSource.getSendTargetOptions();
            listPanel.targetMixPanel.bindMixes(listPanel.selectedMix, layerSource);

            Layer selectedLayer = selection.layer;
            ColorModePanel panel = listPanel.colorModePanel;
            panel.layer = selectedLayer;
            // The layer's stored state seeds the color slot and the mode. ColorModePanel.release
            // writes the mode back to channelIndex.
            LayerContext config = selectedLayer.getState();
            panel.color = config.layerSource;
            panel.colorButton.bindIndex(panel.color);
            blob.controls5.BaseListView selector = panel.modeSelector;
            blob.pref.ValueHolder mode = panel.mode;
            selector.bindValueSource(mode);
            mode.set(config.channelIndex, panel);
            // First fill of the rows; later fills come through onRefresh.
            listPanel.refreshRows();
        }
        navigator.setOverlay(listPanel);
    }

    @Override
    public final void readState(blob.devson.DevsonObject inState) {
        // Uses the same key as writeState, so a restored screen reopens the same layer.
        layerIndex = inState.removeInt(layerIndex, "layerId");
    }

    @Override
    public final void writeState(blob.devson.DevsonObject outState) {
        outState.putInt(layerIndex, "layerId");
    }

    @Override
    public final void dispose() {
        // selection is null if buildUi never ran. The panel's release also removes the panel from
        // the Selection's listeners, and clearing the field makes the next buildUi build a new
        // panel.
        if (selection != null) {
            selection.listeners.remove(this);
        }
        if (listPanel != null) {
            listPanel.release();
            listPanel = null;
        }
    }

    @Override
    public final void onIntChanged(int id) {
        // Renames the selected layer. The validator limits input to 20 characters, and the entered
        // name goes to a DispatchHandler of kind 10 that carries this editor and the layer;
        // cancelling has no handler.
        final Layer layer = selection.layer;
        blob.dialog.DialogFactory dialogFactory = navigator.app.launcher.touchController;
        ArrayList filters = new ArrayList<>();
        filters.add(new blob.validate.MaxLengthValidator(20));
        blob.dialogs.InputDialogBuilder dialog = dialogFactory.createInput("Layer name", layer.getName(), "Enter a new layer name", "Ok");
        dialog.setValidators(filters);
        dialog.callback = new blob.handlers.DispatchHandler(10, this, layer);
        dialog.onCancel = null;
        dialog.editing = true;
        dialog.show();
    }

    @Override
    public final boolean onMenuItem(int id, blob.ui3.Widget view) {
        // Reset only asks for confirmation here. Yes hands the work to a DispatchHandler of kind
        // 11, and No closes without a handler.
        if (id == 17) {
            MessageDialog dialog = new MessageDialog(navigator);
            dialog.setTitle("Reset layer");
            dialog.setMessage("This will remove all items from this layer.\nContinue?");
            dialog.setPositiveButton("Yes", new blob.handlers.DispatchHandler(11, this, null));
            dialog.setNegativeButton("No", null);
            dialog.show();
        } else {
            if (id == 8) {
                // Creates a new DCA group, places it on the selected layer and opens it at once by
                // its index in the channel overview, the same screen that onItemValue id 1 opens.
                blob.dca.DcaChannel dca = model.dcaManager.createGroup();
                Layer layer1 = selection.layer;
                layer1.addChannel(dca);
                selection.notifyChanged();
                final blob.mixer25.ChannelModuleBase panel = new blob.mixer25.OverviewModule(meterView, 8);
                panel.selectedIndex = dca.channelState.index;
                navigator.navigate(panel);
                return true;
            }
            if (id == 6) {
                // selection stays null until buildUi has run.
                if (selection == null) {
                    return true;
                }
                Layer layer = selection.layer;
                if (!layer.canAdd()) {
                    blob.xa0.EventPoster.post(0, "Channel limit reached");
                    return true;
                }
                layer = selection.layer;
                // Adds an item with no source channel; refreshRows labels such items "Blank" or
                // "Not available".
                blob.layer2.UnknownLayerItem item = new blob.layer2.UnknownLayerItem(new ChannelRef(-1, 0));
                layer.add(item);
                selection.notifyChanged();
                return true;
            }
            // False tells the caller this id was not handled; ids 17, 8 and 6 return true.
            return false;
        }
        return true;
    }


    /**
     * Holds the layer being edited and the objects told when its items change; every listener must
     * implement Refreshable.
     */
    public static final class Selection {
        public final Layer layer;
        public final ArrayList listeners = new ArrayList<>();

        public Selection(Layer layer) {
            this.layer = layer;
        }

        /**
         * size is read once, so a listener added during a pass is first called on the next
         * notifyChanged.
         */
        public final void notifyChanged() {
            ArrayList list = listeners;
            int size = list.size();
            int j = 0;
            while (j < size) {
                Object listener = list.get(j);
                j++;
                ((Refreshable) listener).onRefresh();
            }
        }
    }

    /**
     * Shows the selected layer's items as rows and hosts the editing controls around them. It
     * redraws on Selection changes through refreshRows and applies drags in itemList through
     * onIntPair.
     */
    public static final class LayerListPanel extends blob.gesture.SimpleActorGroup implements blob.listeners.IntPairListener, Refreshable, blob.binding7.Callback {
        /**
         * Send-target options from the LayerManager, set by buildUi and handed to each row's
         * MixLabel.
         */
        public ArrayList mixes;
        public final LayerEditorPanel editor;
        public final Selection selection;
        public final SourcePanel sourcePanel;
        public final ReorderableList itemList;
        public final blob.textlabel.TextLabel hintLabel = new blob.textlabel.TextLabel(context, "");
        public final blob.strip5.SoloButton nameField;
        public final ColorModePanel colorModePanel;
        /**
         * The mix that new items are added for and that toggles check against. It starts at -99,
         * which MixLabel shows as "Any".
         */
        public final blob.pref.ValueHolder selectedMix;
        /**
         * Holds the layer's item count; refreshRows keeps it in step, and the hint text shows it.
         */
        public final blob.pref.ValueHolder itemCount;
        public final TargetMixPanel targetMixPanel;
        public final ArrayList rows = new ArrayList<>();
        public final blob.tabs.FixedBox sidePanel = new blob.tabs.FixedBox(context);
        /**
         * Added hidden; updateLayout gives it the source panel's bounds.
         */
        public final blob.tabs.PairedLayout overlay = new blob.tabs.PairedLayout(context, new MenuEntry[0]);
        public final blob.textlabel.TextLabel nameLabel;
        public final blob.mixer28.AbstractMixerScreen accessControl;


        public LayerListPanel(blob.screen.ActivityNavigator navigator, Selection selection, LayerEditorPanel editor, LayerEditorPanel parent, blob.mixer28.AbstractMixerScreen screen, blob.notify.MixService model) {
            super(navigator);

            selectedMix = new blob.pref.ValueHolder<>(-99);
            itemCount = new blob.pref.ValueHolder<>(0);
            targetMixPanel = new TargetMixPanel(context);

            this.selection = selection;
            accessControl = screen;
            blob.mixsession.MixerBase mixer = model.currentSession;
            sourcePanel = new SourcePanel(navigator, mixer, model.dcaManager);

            Layer layer = selection.layer;
            itemCount.transfer(layer.getCount(), this, itemCount);
            this.editor = editor;

            itemList = new ReorderableList(navigator, this);
            // Reorders dragged in the list arrive in onIntPair.
            itemList.dragSource = this;
            nameLabel = new blob.textlabel.TextLabel(navigator, "Name:");
            nameField = new blob.strip5.SoloButton(navigator, layer.getName(), 0);
            // A click on the name goes to the editor's onIntChanged, which opens the rename dialog.
            nameField.inputListener = parent;
            colorModePanel = new ColorModePanel(navigator);


            addChild(sidePanel);
            addChild(nameField);
            addChild(nameLabel);
            addChild(hintLabel);
            addChild(sourcePanel);
            addChild(targetMixPanel);
            addChild(colorModePanel);
            overlay.visible = false;
            addChild(overlay);
            addChild(itemList);
            // Target-mix changes go to onValueChanged, which enforces the unlock rule.
            selectedMix.addListener(this);
        }

        @Override
        public final void onRefresh() {
            refreshRows();
        }

        @Override
        public final void updateLayout() {
            // The top bar holds name, spacer, target mix, spacer and color mode. The center holds
            // the padded source panel beside sidePanel, and the bottom holds the hint above the
            // item list.
            blob.layout4.BorderLayout root = new blob.layout4.BorderLayout(Dimens.standard);
            blob.layout4.ExpandLayout topBar = new blob.layout4.ExpandLayout(Dimens.standard, 0);
            topBar.add(nameLabel);
            topBar.add(nameField);
            topBar.add(new blob.tabs.FixedBox(context));
            topBar.add(targetMixPanel);
            topBar.add(new blob.tabs.FixedBox(context));
            topBar.add(colorModePanel);
            topBar.finish();
            root.topChild = topBar;

            ArrayList list = new ArrayList<>();
            blob.ui3.Widget source = sourcePanel;
            list.add(source);
            ColumnLayout scrollArea = new ColumnLayout(0f, 2);
            scrollArea.alignment = 1;
            scrollArea.fill = 0;
            blob.layout4.PaddingLayout container = new blob.layout4.PaddingLayout((blob.overlay.Overlay) list.get(0));
            container.setPadding(Dimens.standard);
            container.finish();
            SplitLayout pair = new SplitLayout(container, sidePanel);
            scrollArea.add(pair);
            scrollArea.finish();
            root.centerChild = scrollArea;

            float middleX = 1.5f * Dimens.large;
            itemList.position.y = middleX;
            hintLabel.position.x = boundsWidth;

            ColumnLayout actionBar = new ColumnLayout(Dimens.standard, 0);
            actionBar.alignment = 1;
            actionBar.add(hintLabel);
            actionBar.add(itemList);
            actionBar.finish();
            root.bottomChild = actionBar;
            root.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
            // Runs after root.setBounds so that it takes the source panel's bounds from this
            // layout pass.
            overlay.setBounds(sourcePanel.boundsX, sourcePanel.boundsY, sourcePanel.boundsWidth, sourcePanel.boundsHeight);
        }

        @Override
        public final void onValueChanged(Object arg1, Object arg2) {
            // Choosing a specific mix needs unlocked access; otherwise fall back to "Any"
            if ((int) arg1 != -99 && !accessControl.isUnlocked()) {
                blob.session.Dialogs.showProOnly();
                // Setting -99 calls this method again, and -99 passes the check, so the reset does
                // not loop.
                selectedMix.set(-99, this);
            }
        }

        /**
         * Resizes the pool of SourceStrip rows, refills itemList with it and binds row i to item i
         * of the layer.
         */
        public final synchronized void refreshRows() {
            Layer layer = selection.layer;

            int size = layer.getItems().size();
            itemCount.set(size, this);

            // Grow or shrink the row pool to match the layer's items
            int delta = size - rows.size();
            // With 3 rows for 5 items, delta is 2 and two new rows are added. With 5 rows for 3
            // items, delta is -2 and the first two rows leave both the pool and the list. Which
            // rows go does not matter, because every row is bound again below.
            if (delta > 0) {
                for (int i = 0; i < delta; i++) {
                    rows.add(new blob.strip5.SourceStrip(context, ""));
                }
            }
            if (delta < 0) {
                while (delta < 0) {
                    blob.ui3.Widget panel = (blob.ui3.Widget) rows.remove(0);
                    panel.getRoot();
                    itemList.removeChild(panel);
                    delta += 1;
                }
            }
            blob.gesture.SimpleActorGroup list = itemList;

            {
                ArrayList target = list.children;

                // The list's children are replaced by the pool in order, so child i is row i and
                // matches item i.
                target.clear();
                target.addAll(rows);
            }
            for (int i2 = 0; i2 < rows.size(); i2++) {
                blob.strip5.SourceStrip row = (blob.strip5.SourceStrip) rows.get(i2);
                row.getRoot();
                blob.layer2.LayerItem element2 = (blob.layer2.LayerItem) layer.getItems().get(i2);
                blob.module.ProcessorModule channel = element2.source;
                // A row without a channel loses its color. Its text separates a reference whose
                // channel type is not -1, shown as "Not available", from one with type -1, shown
                // as "Blank".
                if (channel == null) {
                    row.setText("");
                    row.clearColor();
                    if (element2.source == null && element2.channelRef.topLevelChannelType != -1) {
                        row.setText("Not available");
                    } else {
                        row.setText("Blank");
                    }
                } else {
                    // A row with a channel takes the channel's color and a two-line label: the
                    // channel name, then the item's mix through MixLabel.
                    row.bindIndex(channel.settings.color);
                    row.setLabelText(new FormattedString("%s\n%s", new blob.binding7.Slot[] {
                            channel.getName(),
                            new MixLabel(element2.mixId, mixes)}));
                }
            }
            // Layout runs only once the panel has a width, which skips calls made before the first
            // layout.
            if (boundsWidth > 0) {
                updateLayout();
            }
        }

        @Override
        public final void onIntPair(int from, int to) {
            // A drop at the same index changes nothing and sends no notification.
            if (from != to) {
                Selection selection = this.selection;
                selection.layer.moveItem(from, to);
                selection.notifyChanged();
            }
        }

        @Override
        public final void release() {
            // Leaving the Selection's listeners stops refreshRows from being called on a released
            // panel.
            super.release();
            selection.listeners.remove(this);
        }
    }


    /**
     * Text source for an item's mix: fixed words for the two special ids, and the mix's live name
     * otherwise.
     */
    public static final class MixLabel extends blob.wing.ForwardingSource {
        public final int mixId;
        /**
         * Built from mixes in the constructor and used to turn a mix id into a position in that
         * array.
         */
        public final blob.licensing.ActivationResult indexMap = new blob.licensing.ActivationResult();
        public final blob.d5.Holder<blob.mixer19.ParameterOption>[] mixes;
        public blob.binding7.Slot<String> nameValue;

        public MixLabel(int mixId, ArrayList list) {
            super(null);
            this.mixId = mixId;
            mixes = (blob.d5.Holder[]) list.toArray(new blob.d5.Holder[0]);
            indexMap.setRecords(mixes);
        }

        @Override
        public final void set(Object arg1, Object arg2) {
            String argString = (String) arg1;
        }

        @Override
        public final void register() {
            blob.binding7.Slot<String> value = nameValue;
            if (value != null) {
                value.addListener(this);
            }
        }

        @Override
        public final Object get() {
            // -99 and -100 are answered without a lookup. An id that is not found, or that falls
            // outside the array, gives "N/A".
            if (mixId == -99) {
                return "Any";
            } else if (mixId == -100) {
                return "None";
            }
            int index = indexMap.indexOfId(mixId);
            if (index >= 0 && index < mixes.length) {
                nameValue = mixes[index].getValue().getName();
                // When the label has listeners, it re-registers so that it listens on the name
                // slot just looked up and a rename reaches them.
                if (!listeners.isEmpty()) {
                    unregister();
                    register();
                }
                return nameValue.get();
            }
            return "N/A";
        }

        @Override
        public final void unregister() {
            blob.binding7.Slot<String> value = nameValue;
            if (value != null) {
                value.removeListener(this);
            }
        }
    }


    /**
     * Channel picker for the layer. channels holds the console's channels followed by the DCA
     * groups that exist when the panel is built.
     */
    public static final class SourcePanel extends blob.gesture.SimpleActorGroup {
        public final blob.layout.MultiChannelPanel picker;
        public final blob.mixsession.MixerBase<?> console;
        public final ArrayList<blob.module.ProcessorModule> channels;

        /**
         * A boolean binding for one channel. It reads true while the selected layer has an item
         * for this channel under the mix in source, and setting it adds or removes that item.
         */
        public final class SourceToggle extends blob.wing.ForwardingSource implements Refreshable {
            public final blob.layer2.LayerItemFactory itemFactory;
            public final blob.module.ProcessorModule channel;
            public final Selection selection;

            public SourceToggle(Selection selection, blob.module.ProcessorModule channel, blob.layer2.LayerItemFactory itemFactory, blob.binding7.Slot<Integer> mix) {
                super(mix);
                this.selection = selection;
                this.channel = channel;
                this.itemFactory = itemFactory;
            }

            @Override
            public final void onRefresh() {
                notifyChanged(this);
            }

            @Override
            public final void set(Object arg3, Object arg4) {
                boolean enabled = (Boolean) arg3;
                blob.module.ProcessorModule module = channel;
                Selection selection = this.selection;
                // Adding is refused at the layer's limit with a posted message. A DCA channel is
                // added through createFor without the chosen mix. Any other channel needs a
                // ChannelRef from the console groups and gives up silently if none matches;
                // otherwise its item is created for the current mix.
                if (enabled) {
                    Layer layer = selection.layer;
                    if (!layer.canAdd()) {
                        blob.xa0.EventPoster.post(0, "Channel limit reached");
                        return;
                    }
                    if (module instanceof blob.dca.DcaChannel) {
                        layer.add(blob.layer2.LayerItemFactory.createFor((blob.dca.DcaChannel) module));
                        selection.notifyChanged();
                        notifyChanged(arg4);
                        return;
                    }
                    ChannelRef value = ChannelRef.findByIndex(module.channelState.index, console.model.groups);
                    if (value == null) {
                        return;
                    }
                    int mix = (Integer) source.get();
                    layer.add(itemFactory.create(mix, value));
                    selection.notifyChanged();
                    notifyChanged(arg4);
                    return;
                }
                // Turning the toggle off removes the item found for the current mix and this
                // channel.
                blob.layer2.LayerItem element = selection.layer.findItem((Integer) source.get(), module);
                selection.layer.removeItem(element);
                selection.notifyChanged();
                // Each completed path tells the Selection's listeners first, then this binding's
                // own, passing arg4 on.
                notifyChanged(arg4);
            }

            @Override
            public final void register() {
                super.register();
                // While registered, the toggle is a Selection listener, so a change made
                // elsewhere, such as removing its row, re-signals it through onRefresh.
                selection.listeners.add(this);
            }

            @Override
            public final Object get() {
                return selection.layer.findItem((Integer) source.get(), channel) != null;
            }

            @Override
            public final void unregister() {
                super.unregister();
                selection.listeners.remove(this);
            }
        }

        public SourcePanel(blob.screen.ActivityNavigator navigator, blob.mixsession.MixerBase<?> console, blob.dca.DcaManager dcaManager) {
            super(navigator);
            this.console = console;
            // A copy of the console's channel array with the DCA groups appended, taken once.
            // Groups created or deleted later appear only in a newly built panel.
            channels = new ArrayList<>(Arrays.asList(console.channels));
            channels.addAll(dcaManager.groups);
            picker = new blob.layout.MultiChannelPanel(navigator, console, channels, true);
            addChild(picker);
        }

        @Override
        public final void updateLayout() {
            picker.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }
    }


    public static final class TargetMixPanel extends blob.gesture.SimpleActorGroup {
        public final blob.controls5.BaseListView mixSelector;
        public final blob.textlabel.TextLabel label;

        public TargetMixPanel(blob.screen.ActivityNavigator navigator) {
            super(navigator);
            label = new blob.textlabel.TextLabel(context, "Target Mix:");
            mixSelector = new blob.controls5.BaseListView(context);
            addChild(mixSelector);
            addChild(label);
        }

        @Override
        public final blob.overlay.Overlay createDrawable() {
            blob.layout4.ExpandLayout container = new blob.layout4.ExpandLayout(Dimens.standard, 0);
            container.add(label);
            container.add(mixSelector);
            container.finish();
            return container;
        }

        /**
         * Each option is replaced by a holder with the same code and the mix's name as a string,
         * read once now. The selector therefore lists names as they were at binding time, and the
         * codes are the values written to selectedMix.
         */
        public final void bindMixes(blob.binding7.Slot<Integer> selectedMix, LayerManager layerManager) {
            ArrayList list = layerManager.getSendTargetOptions();
            blob.d5.Holder[] mixes = new blob.d5.Holder[list.size()];

            for (int i = 0; i < list.size(); i++) {
                mixes[i] = (blob.d5.Holder) list.get(i);
                blob.mixer19.ParameterOption mix = (blob.mixer19.ParameterOption) mixes[i].getValue();
                mixes[i] = blob.d5.Holder.withCode(mixes[i].code, mix.getName().get());
            }
            mixSelector.bindSourceWithBands(selectedMix, mixes);
        }
    }


    /**
     * Edits the layer's color mode and, in the Fixed mode, its color.
     */
    public static final class ColorModePanel extends blob.gesture.SimpleActorGroup implements blob.listeners.IntListener, blob.binding7.Callback {
        public final blob.strip5.SourceStrip colorButton;
        public final blob.textlabel.TextLabel label;
        public final blob.controls5.BaseListView modeSelector;
        public Layer layer;
        public blob.pref.ValueHolder color;
        public final blob.pref.ValueHolder mode;

        public ColorModePanel(blob.screen.ActivityNavigator navigator) {
            super(navigator);

            label = new blob.textlabel.TextLabel(context, "Color Mode:");
            modeSelector = new blob.controls5.BaseListView(context);
            colorButton = new blob.strip5.SourceStrip(context, "");
            // Mode values are Auto 1, Fixed 2 and None 0; onValueChanged and the stored
            // channelIndex use these numbers.
            blob.d5.Option[] options = new blob.d5.Option[] {
                    new blob.d5.Option("Auto", 1, 1),
                    new blob.d5.Option("Fixed", 2, 2),
                    new blob.d5.Option("None", 0, 0)
            };
            mode = blob.pref.ValueHolder.createNumeric(0, new blob.d5.SteppedSlider("Color Mode", options));
            mode.addListener(this);
            // A click on the color button reaches onIntChanged, which opens the color popup on the
            // color slot.
            colorButton.inputListener = this;

            addChild(label);
            addChild(modeSelector);
            addChild(colorButton);
        }

        @Override
        public final void onIntChanged(int arg1) {
            blob.popup.ColorSelectPopup dialog = new blob.popup.ColorSelectPopup(context, color);
            dialog.show();
        }

        @Override
        public final void onValueChanged(Object arg1, Object arg2) {
            // The color button only applies to the "Fixed" mode
            boolean visibility = ((Integer) arg1).intValue() == 2;
            colorButton.visible = visibility;
        }

        @Override
        public final blob.overlay.Overlay createDrawable() {
            blob.layout4.ExpandLayout container = new blob.layout4.ExpandLayout(Dimens.standard, 0);
            container.add(label);
            container.add(modeSelector);
            container.add(colorButton);
            container.finish();
            return container;
        }

        @Override
        public final void release() {
            // The chosen mode is written to the layer's state only here, when the panel is
            // released. buildUi must have set layer before then.
            layer.getState().channelIndex = (Integer) mode.value;

            super.release();
        }
    }
}
