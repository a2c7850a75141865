package blob.layers;

import blob.f0.Dimens;
import blob.dialogs.ConfirmDialog;
import blob.lists.ReorderList;
import blob.layer3.Layer;
import blob.layers.LayerListener;
import blob.layer3.LayerManager;
import blob.layers.ColorConfig;
import blob.menu.Menu;
import blob.format.FormattedText;
import blob.layout4.PairLayout;
import blob.layout4.ColumnLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

public final class LayerEditorPanel extends blob.panels.ScreenPanel implements blob.events.ClickListener, LayerListener, blob.events.SelectionListener {
    public LayerListPanel listPanel;
    public Selection selection;
    public LayerManager layerSource;
    public int layerIndex;

    public LayerEditorPanel(blob.shell.ScreenContext screen, int layerIndex) {
        super(screen, 20);
        this.layerIndex = layerIndex;
    }

    @Override
    public final void populateMenu(Menu menu) {
        // The item ids 8, 6 and 17 given here are the ones handleMenu matches.
        Menu add = menu.addSubMenu(0, "Add", "new");
        add.addItem("IDCA", 8, 2, null);
        add.addItem("Blank Element", 6, 2, null);
        menu.addItem("Reset", 17, 0, "undo");
    }

    @Override
    public final void onRefresh() {
        if (layerSource != null) {
            // Nothing is committed until showLayerContent has set layerSource.
            layerSource.rebuildChannels();
        }
    }

    @Override
    public final void handleAction(int id, Object object) {
        // For every id, object is the index of an item in the selected layer.
        final Integer i = (Integer) object;
        if (id == 1) {
            blob.layer2.LayerItem item = (blob.layer2.LayerItem) selection.layer.getItems().get(i);

            final ChannelScreen panel = new ChannelScreen((blob.shell.ScreenContext) screenContext);
            panel.channelId = item.channelRef.address.index;
            context.push(panel);
        } else if (id == 2) {
            blob.dca.Dca dca = (blob.dca.Dca) ((blob.layer2.LayerItem) selection.layer.getItems().get(i)).channel;
            // The DCA is taken out of every layer before the manager deletes it, so no layer keeps
            // an item that points at a removed DCA.
            for (int j = 0; j < layerSource.channels.size(); j++) {
                Layer layer = layerSource.getLayer(j);
                layer.removeItem(layer.findItem(-1, dca));
            }
            model.dcaManager.remove(dca);
            // Detaching clears listPanel, and showLayerContent builds it again only when it is
            // null, so this pair rebuilds the list, source toggles included, without the deleted
            // DCA.
            detachContent();
            showLayerContent();
        } else if (id == 0) {
            selection.layer.removeAt(i);
            selection.notifyChanged();
        }
    }

    @Override
    public final void showLayerContent() {
        context.setSubtitle("Layer Setup");
        context.setTitle("Overview");

        final blob.mixer.MixerModel model = this.model;
        // The count shown in the hint is capped at 40: a console reporting 32 channels gives 32,
        // one reporting 64 gives 40.
        final int step = Math.min(model.info.limits.getChannelCount(), 40);

        layerSource = model.layerManager;
        Layer layer = layerSource.getLayer(layerIndex);
        selection = new Selection(layer);

        selection.listeners.add(this);
        // The list panel is built only on the first call after detachContent; later calls just
        // show the existing overlay again.
        if (listPanel == null) {
            listPanel = new LayerListPanel(context, selection, this, this, (blob.access.AccessControl) screen, model);
            LayerManager layerSource = this.layerSource;
            listPanel.hintLabel.setText(new FormattedText(blob.text.Strings.concatWithNumber(step, "Drag to change order / remove.\n%s of "), new blob.observe.Value[] {listPanel.itemCount}));
            SourcePanel sourcePanel = listPanel.sourcePanel;
            blob.console.Console mixer = sourcePanel.console;
            blob.layer2.LayerItemFactory itemFactory = new blob.layer2.LayerItemFactory(mixer);

            ArrayList<blob.channels.Channel> modules = sourcePanel.channels;
            int size = modules.size();
            blob.observe.Value[] toggles = new blob.observe.Value[size];
            for (int j = 0; j < size; j++) {
                blob.channels.Channel module = modules.get(j);
                Selection selection = listPanel.selection;
                // There is one toggle per source, console channels first and then DCAs, matching
                // the order of sourcePanel.channels; each toggle follows the selected target mix.
                toggles[j] = sourcePanel.new SourceToggle(selection, module, itemFactory, listPanel.selectedMix);
            }
            sourcePanel.picker.setToggles(toggles);
            selection.listeners.add(listPanel);
            listPanel.mixes = layerSource.getSendTargetOptions();
            listPanel.targetMixPanel.bindMixes(listPanel.selectedMix, layerSource);

            Layer selectedLayer = selection.layer;
            ColorModePanel panel = listPanel.colorModePanel;
            panel.layer = selectedLayer;
            ColorConfig config = selectedLayer.getColorConfig();
            panel.color = config.color;
            panel.colorButton.setColor(panel.color);
            blob.selectors.Selector selector = panel.modeSelector;
            blob.pref.ValueHolder mode = panel.mode;
            selector.bind(mode);
            // The mode is set after the selector is bound, so the selector shows the layer's
            // stored mode.
            mode.set(config.mode, panel);
            listPanel.refreshRows();
        }
        context.setOverlay(listPanel);
    }

    @Override
    public final void readState(blob.state.StateBundle inState) {
        // readState and writeState must use the same "layerId" key.
        layerIndex = inState.removeInt(layerIndex, "layerId");
    }

    @Override
    public final void writeState(blob.state.StateBundle outState) {
        outState.putInt(layerIndex, "layerId");
    }

    @Override
    public final void detachContent() {
        // Both checks let detachContent run before showLayerContent or twice in a row.
        if (selection != null) {
            selection.listeners.remove(this);
        }
        if (listPanel != null) {
            listPanel.release();
            // Clearing the field makes the next showLayerContent build a fresh panel.
            listPanel = null;
        }
    }

    @Override
    public final void onAction(int id) {
        final Layer layer = selection.layer;
        blob.system.SystemUi dialogFactory = navigator.services.ui;
        ArrayList filters = new ArrayList<>();
        // Layer names are limited to 20 characters.
        filters.add(new blob.input.MaxLengthFilter(20));
        blob.system.TextInputDialog dialog = dialogFactory.createTextInput("Layer name", layer.getName(), "Enter a new layer name", "Ok");
        dialog.setFilters(filters);
        dialog.onConfirm = new blob.handlers.DispatchHandler(10, this, layer);
        dialog.onCancel = null;
        dialog.focusInput = true;
        dialog.show();
    }

    @Override
    public final boolean handleMenu(int id, blob.view.View view) {
        // Reset only asks for confirmation here; the items are removed only after "Yes" is chosen.
        if (id == 17) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTitle("Reset layer");
            dialog.setMessage("This will remove all items from this layer.\nContinue?");
            dialog.setPositiveButton("Yes", new blob.dispatch.DispatchAction(11, this));
            dialog.setNegativeButton("No", null);
            dialog.show();
        } else {
            if (id == 8) {
                blob.dca.Dca dca = model.dcaManager.create();
                Layer layer1 = selection.layer;
                layer1.addDca(dca);
                selection.notifyChanged();
                final ChannelScreen panel = new ChannelScreen((blob.shell.ScreenContext) screenContext);
                panel.channelId = dca.address.index;
                context.push(panel);
                return true;
            }
            if (id == 6) {
                // selection stays null until showLayerContent has run.
                if (selection == null) {
                    return true;
                }
                Layer layer = selection.layer;
                if (!layer.canAdd()) {
                    blob.xa0.EventPoster.post(0, "Channel limit reached");
                    return true;
                }
                layer = selection.layer;
                // The blank element holds no channel; refreshRows shows such items as
                // placeholders.
                blob.layeritems.ChannelItem item = new blob.layeritems.ChannelItem(new ChannelRef(-1, 0));
                layer.addItem(item);
                selection.notifyChanged();
                return true;
            }
            // Ids not handled here return false.
            return false;
        }
        return true;
    }


    /**
     * Holds the layer being edited and the objects told when its items change; every listener must
     * implement LayerListener.
     */
    public static final class Selection {
        public final Layer layer;
        public final ArrayList listeners = new ArrayList<>();

        public Selection(Layer layer) {
            this.layer = layer;
        }

        public final void notifyChanged() {
            ArrayList list = listeners;
            // The size is read once, so a listener added during a pass is first called on the next
            // notification.
            int size = list.size();
            int j = 0;
            while (j < size) {
                Object listener = list.get(j);
                j++;
                ((LayerListener) listener).onRefresh();
            }
        }
    }

    public static final class LayerListPanel extends blob.containers.Container implements blob.events.MoveListener, LayerListener, blob.observe.ValueListener {
        public ArrayList mixes;
        public final LayerEditorPanel editor;
        public final Selection selection;
        public final SourcePanel sourcePanel;
        public final ReorderList itemList;
        public final blob.labels.Label hintLabel = new blob.labels.Label(context, "");
        public final blob.controls.TextButton nameField;
        public final ColorModePanel colorModePanel;
        public final blob.pref.ValueHolder selectedMix;
        public final blob.pref.ValueHolder itemCount;
        public final TargetMixPanel targetMixPanel;
        public final ArrayList rows = new ArrayList<>();
        public final blob.tabs.FixedBox sidePanel = new blob.tabs.FixedBox(navigator);
        public final blob.overlays.MenuOverlay overlay = new blob.overlays.MenuOverlay(context, new Menu[0]);
        public final blob.labels.Label nameLabel;
        public final blob.access.AccessControl accessControl;


        public LayerListPanel(blob.navigation.Navigator navigator, Selection selection, LayerEditorPanel editor, LayerEditorPanel parent, blob.access.AccessControl screen, blob.mixer.MixerModel model) {
            super(navigator);

            // -99 is the "Any" mix, as MixLabel.get shows; the panel starts there.
            selectedMix = new blob.pref.ValueHolder<>(-99);
            itemCount = new blob.pref.ValueHolder<>(0);
            targetMixPanel = new TargetMixPanel(context);

            this.selection = selection;
            accessControl = screen;
            blob.console.Console mixer = model.console;
            sourcePanel = new SourcePanel(navigator, mixer, model.dcaManager);

            Layer layer = selection.layer;
            itemCount.init(layer.getCount(), this, itemCount);
            this.editor = editor;

            itemList = new ReorderList(navigator, this);
            itemList.moveListener = this;
            nameLabel = new blob.labels.Label(navigator, "Name:");
            nameField = new blob.controls.TextButton(navigator, layer.getName(), 0);
            // A click on the name goes to the editor's onAction, which opens the rename dialog.
            nameField.clickListener = parent;
            colorModePanel = new ColorModePanel(navigator);


            addChild(sidePanel);
            addChild(nameField);
            addChild(nameLabel);
            addChild(hintLabel);
            addChild(sourcePanel);
            addChild(targetMixPanel);
            addChild(colorModePanel);
            // The overlay starts hidden; updateLayout places it over the source panel.
            overlay.visible = false;
            addChild(overlay);
            addChild(itemList);
            selectedMix.addListener(this);
        }

        @Override
        public final void onRefresh() {
            refreshRows();
        }

        @Override
        public final void updateLayout() {
            blob.layout4.BorderLayout root = new blob.layout4.BorderLayout(Dimens.standard);
            blob.layout4.ExpandLayout topBar = new blob.layout4.ExpandLayout(Dimens.standard, 0);
            topBar.add(nameLabel);
            topBar.add(nameField);
            topBar.add(new blob.overlays.Divider(context));
            topBar.add(targetMixPanel);
            topBar.add(new blob.overlays.Divider(context));
            topBar.add(colorModePanel);
            topBar.finish();
            root.top = topBar;

            ArrayList list = new ArrayList<>();
            blob.view.View source = sourcePanel;
            list.add(source);
            ColumnLayout scrollArea = new ColumnLayout(0f, 2);
            scrollArea.alignment = 1;
            scrollArea.fill = 0;
            blob.layout.PaddedLayout container = new blob.layout.PaddedLayout((blob.geometry.LayoutNode) list.get(0));
            container.setPadding(Dimens.standard);
            container.finish();
            PairLayout pair = new PairLayout(container, sidePanel);
            scrollArea.add(pair);
            scrollArea.finish();
            root.centerChild = scrollArea;

            // The list's vertical position is 1.5 large units: a large unit of 40 gives 60.
            float middleX = 1.5f * Dimens.large;
            itemList.position.vertical = middleX;
            hintLabel.position.horizontal = boundsWidth;

            ColumnLayout actionBar = new ColumnLayout(Dimens.standard, 0);
            actionBar.alignment = 1;
            actionBar.add(hintLabel);
            actionBar.add(itemList);
            actionBar.finish();
            root.bottomChild = actionBar;
            root.layout(boundsX, boundsY, boundsWidth, boundsHeight);
            overlay.setBounds(sourcePanel.boundsX, sourcePanel.boundsY, sourcePanel.boundsWidth, sourcePanel.boundsHeight);
        }

        @Override
        public final void onValueChanged(Object arg1, Object arg2) {
            // Choosing a specific mix needs unlocked access; otherwise fall back to "Any"
            if ((int) arg1 != -99 && !accessControl.isUnlocked()) {
                blob.store.UpgradePrompt.show();
                // Resetting to -99 calls this listener again, and -99 passes the check, so the
                // reset does not repeat.
                selectedMix.set(-99, this);
            }
        }

        public final synchronized void refreshRows() {
            Layer layer = selection.layer;

            int size = layer.getItems().size();
            itemCount.set(size, this);

            // Grow or shrink the row pool to match the layer's items
            int delta = size - rows.size();
            if (delta > 0) {
                for (int i = 0; i < delta; i++) {
                    rows.add(new blob.controls.ItemRow(context, null));
                }
            }
            if (delta < 0) {
                while (delta < 0) {
                    blob.view.View panel = (blob.view.View) rows.remove(0);
                    panel.release();
                    panel.removeFromParent();
                    delta += 1;
                }
            }
            blob.containers.ListContainer list = itemList;

            {
                ArrayList target = list.children;

                // The list's children are replaced by the rows in order, so row i shows item i.
                target.clear();
                target.addAll(rows);
            }
            for (int i2 = 0; i2 < rows.size(); i2++) {
                blob.controls.ItemRow row = (blob.controls.ItemRow) rows.get(i2);
                // A reused row is released before it is filled again.
                row.release();
                blob.layer2.LayerItem element2 = (blob.layer2.LayerItem) layer.getItems().get(i2);
                blob.channels.Channel channel = element2.channelRef;
                if (channel == null) {
                    row.setTitle("");
                    row.setColorVisible(false);
                    // A missing channel shows "Not available" when the item names a channel type,
                    // and "Blank" when it does not.
                    if (element2.channelRef == null && element2.ref.topLevelChannelType != -1) {
                        row.setPlaceholder("Not available");
                    } else {
                        row.setPlaceholder("Blank");
                    }
                } else {
                    row.setColor(channel.config.color);
                    row.setTitleText(new FormattedText("%s\n%s", new blob.observe.Value[] {
                            new blob.values.ObservableValue.Reader<>(channel.config.name),
                            new MixLabel(element2.mixId, mixes)}));
                }
            }
            // Before the first layout the width is 0 and layout is skipped.
            if (boundsWidth > 0) {
                updateLayout();
            }
        }

        @Override
        public final void onItemMoved(int from, int to) {
            // A drop at the starting index changes nothing and sends no notification.
            if (from != to) {
                Selection selection = this.selection;
                selection.layer.moveItem(from, to);
                selection.notifyChanged();
            }
        }

        @Override
        public final void release() {
            super.release();
            // Unregistering stops a released panel from receiving refreshes.
            selection.listeners.remove(this);
        }
    }


    /**
     * Shows a mix name by id: -99 gives "Any", -100 gives "None", and an id not in the list gives
     * "N/A".
     */
    public static final class MixLabel extends blob.derived.DerivedValue {
        public final int mixId;
        public final blob.collections.IndexMap indexMap = new blob.collections.IndexMap();
        public final blob.d5.Option<blob.mixes.Mix>[] mixes;
        public blob.values.ObservableValue<String> nameValue;

        public MixLabel(int mixId, ArrayList list) {
            super(null);
            this.mixId = mixId;
            // The mixes are copied into an array here, so later changes to the list are not seen.
            mixes = (blob.d5.Option[]) list.toArray(new blob.d5.Option[0]);
            indexMap.load(mixes);
        }

        @Override
        public final void set(Object arg1, Object arg2) {
            String argString = (String) arg1;
        }

        @Override
        public final void attach() {
            blob.values.ObservableValue<String> value = nameValue;
            if (value != null) {
                value.addListener(this);
            }
        }

        @Override
        public final Object get() {
            if (mixId == -99) {
                return "Any";
            } else if (mixId == -100) {
                return "None";
            }
            int index = indexMap.indexOf(mixId);
            if (index >= 0 && index < mixes.length) {
                nameValue = mixes[index].getItem().getName();
                if (!listeners.isEmpty()) {
                    detach();
                    attach();
                }
                return nameValue.getValue();
            }
            return "N/A";
        }

        @Override
        public final void detach() {
            blob.values.ObservableValue<String> value = nameValue;
            if (value != null) {
                value.removeListener(this);
            }
        }
    }


    public static final class SourcePanel extends blob.containers.Container {
        public final blob.lists.ChannelPicker picker;
        public final blob.console.Console<?> console;
        public final ArrayList<blob.channels.Channel> channels;

        /**
         * The value is true when the layer holds an item for this channel under the selected
         * target mix; setting it adds or removes that item.
         */
        public final class SourceToggle extends blob.derived.DerivedValue implements LayerListener {
            public final blob.layer2.LayerItemFactory itemFactory;
            public final blob.channels.Channel channel;
            public final Selection selection;

            public SourceToggle(Selection selection, blob.channels.Channel channel, blob.layer2.LayerItemFactory itemFactory, blob.observe.Value<Integer> mix) {
                super(mix);
                this.selection = selection;
                this.channel = channel;
                this.itemFactory = itemFactory;
            }

            @Override
            public final void onRefresh() {
                notifyListeners(this);
            }

            @Override
            public final void set(Object arg3, Object arg4) {
                boolean enabled = (Boolean) arg3;
                blob.channels.Channel module = channel;
                Selection selection = this.selection;
                if (enabled) {
                    Layer layer = selection.layer;
                    // When the layer is full, the toast is shown and nothing is added.
                    if (!layer.canAdd()) {
                        blob.xa0.EventPoster.post(0, "Channel limit reached");
                        return;
                    }
                    // DCAs are added without the selected mix; other channels use it.
                    if (module instanceof blob.dca.Dca) {
                        layer.addItem(blob.layer2.LayerItemFactory.forDca((blob.dca.Dca) module));
                        selection.notifyChanged();
                        notifyListeners(arg4);
                        return;
                    }
                    ChannelRef value = ChannelRef.resolve(module.address.index, console.routing.channelTypes);
                    // A channel that cannot be resolved to a ChannelRef is ignored.
                    if (value == null) {
                        return;
                    }
                    int mix = (Integer) source.get();
                    layer.add(itemFactory.create(mix, value));
                    selection.notifyChanged();
                    notifyListeners(arg4);
                    return;
                }
                // Removal looks the item up under the selected mix, as get does.
                blob.layer2.LayerItem element = selection.layer.findItem((Integer) source.get(), module);
                selection.layer.removeItem(element);
                selection.notifyChanged();
                notifyListeners(arg4);
            }

            @Override
            public final void attach() {
                super.attach();
                // The toggle listens to the selection only while attached; detach undoes this.
                selection.listeners.add(this);
            }

            @Override
            public final Object get() {
                return selection.layer.findItem((Integer) source.get(), channel) != null;
            }

            @Override
            public final void detach() {
                super.detach();
                selection.listeners.remove(this);
            }
        }

        public SourcePanel(blob.navigation.Navigator navigator, blob.console.Console<?> console, blob.dca.DcaManager dcaManager) {
            super(navigator);
            this.console = console;
            // Console channels come first and DCAs after them; the picker and the toggles rely on
            // this order.
            channels = new ArrayList<>(Arrays.asList(console.channels));
            channels.addAll(dcaManager.groups);
            picker = new blob.lists.ChannelPicker(navigator, console, channels, true);
            addChild(picker);
        }

        @Override
        public final void updateLayout() {
            picker.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }
    }


    public static final class TargetMixPanel extends blob.containers.Container {
        public final blob.selectors.Dropdown mixSelector;
        public final blob.labels.Label label;

        public TargetMixPanel(blob.navigation.Navigator navigator) {
            super(navigator);
            label = new blob.labels.Label(context, "Target Mix:");
            mixSelector = new blob.selectors.Dropdown(context);
            addChild(mixSelector);
            addChild(label);
        }

        @Override
        public final blob.geometry.LayoutNode buildLayout() {
            blob.layout4.ExpandLayout container = new blob.layout4.ExpandLayout(Dimens.standard, 0);
            container.add(label);
            container.add(mixSelector);
            container.finish();
            return container;
        }

        public final void bindMixes(blob.observe.Value<Integer> selectedMix, LayerManager layerManager) {
            ArrayList list = layerManager.getSendTargetOptions();
            blob.d5.Option[] mixes = new blob.d5.Option[list.size()];

            for (int i = 0; i < list.size(); i++) {
                mixes[i] = (blob.d5.Option) list.get(i);
                blob.mixes.Mix mix = (blob.mixes.Mix) mixes[i].getItem();
                // Each option is relabeled with the mix name as it reads at bind time.
                mixes[i] = blob.d5.Option.withLabel(mixes[i].key, (String) mix.getName().getValue());
            }
            mixSelector.bindOptions(selectedMix, mixes);
        }
    }


    public static final class ColorModePanel extends blob.containers.Container implements blob.events.SelectionListener, blob.observe.ValueListener {
        public final blob.controls.ColorButton colorButton;
        public final blob.labels.Label label;
        public final blob.selectors.Dropdown modeSelector;
        public Layer layer;
        public blob.values.Setting color;
        public final blob.values.Setting mode;

        public ColorModePanel(blob.navigation.Navigator navigator) {
            super(navigator);

            label = new blob.labels.Label(context, "Color Mode:");
            modeSelector = new blob.selectors.Dropdown(context);
            colorButton = new blob.controls.ColorButton(context, 0);
            blob.options.Choice[] options = new blob.options.Choice[] {
                    new blob.options.Choice("Auto", 1, 1),
                    new blob.options.Choice("Fixed", 2, 2),
                    new blob.options.Choice("None", 0, 0)
            };
            // The choice values are 1, 2 and 0; onValueChanged treats 2 ("Fixed") as the mode that
            // shows the color button.
            mode = blob.pref.ValueHolder.ofChoices(0, new blob.options.ChoiceSet("Color Mode", options));
            mode.addListener(this);
            colorButton.listener = this;

            addChild(label);
            addChild(modeSelector);
            addChild(colorButton);
        }

        @Override
        public final void handleAction(int arg1, Object arg2) {
            blob.channels.Channel channel = (blob.channels.Channel) arg2;
            blob.dialogs.ColorDialog dialog = new blob.dialogs.ColorDialog(context, color);
            dialog.show();
        }

        @Override
        public final void onValueChanged(Object arg1, Object arg2) {
            // The color button only applies to the "Fixed" mode
            boolean visibility = ((Integer) arg1).intValue() == 2;
            colorButton.visible = visibility;
        }

        @Override
        public final blob.geometry.LayoutNode buildLayout() {
            blob.layout4.ExpandLayout container = new blob.layout4.ExpandLayout(Dimens.standard, 0);
            container.add(label);
            container.add(modeSelector);
            container.add(colorButton);
            container.finish();
            return container;
        }

        @Override
        public final void release() {
            // On release the chosen mode is written back to the layer's color config.
            layer.getColorConfig().mode = (Integer) mode.value;
            super.release();
        }
    }
}
