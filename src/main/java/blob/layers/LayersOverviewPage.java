/*
 * Settings screen for the console's layer list and its sends-on-fader targets. buildUi takes the
 * layer manager from the service and builds a two-panel view. One panel has a row per layer entry
 * with delete, duplicate and edit actions. The other lists send targets whose visibility can be
 * toggled. Row actions come back to onItemValue, drag reorders to onIntPair and menu picks to
 * onMenuItem. Most structural changes end with dispose followed by buildUi, which rebuilds the
 * view from layerModel and saves settings and session on the way. After the user confirms, the
 * channels-per-layer holder drives a reset of all layers.
 */
package blob.layers;

import blob.rows.ActionGroupPage;
import blob.shapes.StyledArea;
import blob.settings.MetricsLoader;
import blob.handlers.DispatchHandler;
import blob.handlers2.ConnectionSettingsCallback;
import blob.handlers2.PresetActionHandler;
import blob.popup.ChoicePopup;
import blob.popup.MessageDialog;
import blob.binding7.Callback;
import blob.geom.Vec2;
import blob.gesture.SimpleActorGroup;
import blob.listeners.IntPairListener;
import blob.listeners.IntListener;
import blob.listeners.ItemValueListener;
import blob.textlabel.TextHolder;
import blob.textlabel.TextLabel;
import blob.layer3.Layer;
import blob.layer3.LayerContext;
import blob.layer3.LayerManager;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.layout4.PairLayout;
import blob.overlay.Overlay;
import blob.surface.PaflFactory;
import blob.mixer19.ParameterOption;
import blob.pref.DefaultingValue;
import blob.ui.SelectListener;
import blob.menu3.MenuEntry;
import blob.mixsession.ChannelSpec;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.xa0.EventPoster;
import blob.uihints.AndroidMeterView;
import blob.settings.SettingsScreen;
import blob.controls5.BaseListView;
import blob.strip5.ColorBarButton;
import blob.strip5.SoloButton;
import blob.config.Config2;
import blob.mixer14.ChannelList;
import blob.devson.DevsonException;
import blob.layers.LayerEditorPanel.TargetMixPanel;
import blob.strip5.SourceStrip;
import blob.f0.Dimens;
import blob.routing19.TransportAdapter;
import blob.ui3.Widget;
import blob.util.ArrayUtil;
import blob.util2.ListUtils;
import blob.text.TextValue;
import blob.pref.ValueHolder;
import blob.fxpanel.WingMultiView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dranevik.mixingstation.core.data.console.layer.dto.MixTargetDto;
import org.dranevik.mixingstation.core.settings.global.AppSettings;

public final class LayersOverviewPage extends SettingsScreen implements Callback, IntPairListener, ItemValueListener {

    /**
     * Selected channel count per layer, 8 until buildUi loads the stored default; the page listens
     * to it itself, so user changes reach onValueChanged.
     */
    public final ValueHolder<Integer> channelsPerLayer;
    /**
     * Replaced from the service on each buildUi; the actions here read layerEntries (the ordered
     * entries, spacers included) and channels (the built layers) from it.
     */
    public LayerManager layerModel;
    /**
     * Set by buildUi and nulled by dispose, so it is only valid between the two.
     */
    public WingMultiView overviewPanel;

    public LayersOverviewPage(AndroidMeterView e) {
        super(e, 19);
        this.channelsPerLayer = new ValueHolder<Integer>(8);
        this.channelsPerLayer.addListener(this);
    }


    @Override
    public final void buildMenu(MenuEntry dest) {
        MenuEntry add = dest.addSubmenu(0, "Add", "new");
        add.addItem("Layer", 37, 0, null);
        add.addItem("Spacer", 6, 0, null);
        dest.addItem("Restore Default", 38, 0, "undo");
    }


    @Override
    public final void buildUi() {
        super.buildUi();
        this.navigator.setTitle("Layers Overview");
        this.layerModel = this.service.layerManager;

        // This is the member class LayerEditorPanel below, not the top-level
        // blob.layers.LayerEditorPanel used by the edit actions; the page is passed once as the
        // list listener and once as the rows' action target.
        LayerEditorPanel editor = new LayerEditorPanel(this.navigator, this.mixer, this.layerModel, this, this);
        this.overviewPanel = new WingMultiView(this.navigator, editor);
        // Loading the stored default with this page as the event makes onValueChanged return
        // early, so a rebuild never asks to reset the layers.
        this.channelsPerLayer.transfer(this.appSettings.getDefaultChannelsPerLayer(), this, this.channelsPerLayer);
        editor.channelsPanel.countSelector.bindSourceWithBands(this.channelsPerLayer, LayerManager.createChannelCountOptions());

        this.navigator.setContent(this.overviewPanel);
    }

    @Override
    public final void onValueChanged(Object newValue, Object evt) {
        Integer count = (Integer) newValue;
        // Writes made by buildUi carry this page as the event and are skipped; 200, the
        // width-driven choice, also skips the question.
        if (evt == this || count.intValue() == 200) {
            return;
        }
        MessageDialog dlg = new MessageDialog(this.navigator, "Reset layers?");
        ((TextHolder) dlg.content2).setText("Do you want to reset all layers to match the selected channel count?");
        dlg.setPositiveButton("Yes", new TransportAdapter(15, this));
        dlg.setCancelButton("No", null);
        dlg.show();
    }


    @Override
    public final void dispose() {
        // The panel is null before the first buildUi and after an earlier dispose.
        if (this.overviewPanel != null) {
            this.overviewPanel.getRoot();
            this.overviewPanel = null;
        }
        // Settings are saved only when preferences exist. The session is saved on every dispose,
        // including the dispose and buildUi rebuilds, and an IOException is reported to the user.
        if (this.appNode != null) this.saveSettings();
        try {
            this.service.autosave(0);
        } catch (IOException e) {
            e.printStackTrace();
            EventPoster.post(0, "Could not save the session");
        }
    }

    @Override
    public final void saveSettings() {
        // Requires appNode to be set; the count is stored under the key defaultChannelsPerLayer.
        this.appNode.putInt(this.channelsPerLayer.value, "defaultChannelsPerLayer");
        super.saveSettings();
    }

    /**
     * Resets the layers to the selected count of channels per layer.
     */
    public final void resetChannelCount() {
        // The chosen count is saved before the layers are reset.
        this.saveSettings();

        // 200 means the channel count follows the view width
        if (this.appSettings.getDefaultChannelsPerLayer() == 200) {
            // Strips that fit in the panel width, rounded up and clamped to 4..40: a 960-wide
            // panel with 60-wide strips gives 16, 120 gives 2 and is raised to 4, 3000 gives 50
            // and is cut to 40.
            int perLayer = Math.min(40, Math.max(4, (int) Math.ceil(this.overviewPanel.boundsWidth / Dimens.stripWidth)));
            this.layerModel.resetLayers(perLayer);
        } else {
            LayerManager layerModel = this.layerModel;
            // The default is read from the manager's settings source and capped at 40; no lower
            // bound applies in this branch.
            layerModel.resetLayers(Math.min(40, ((AppSettings) layerModel.settingsSource).getDefaultChannelsPerLayer()));
        }

        // The rows are rebuilt to show the new layer set; dispose also saves the settings and the
        // session.
        this.dispose();
        this.buildUi();
    }


    @Override
    public final void onItemValue(final int i, Object sel) {
        // sel is the entry's position in layerEntries, and i is the row menu id: 0 delete, 1
        // duplicate, any other value edit.
        final int layerId = (Integer) sel;
        if (i == 0) {
            // The check uses channels, the built layers, rather than layerEntries.
            if (this.layerModel.channels.size() == 1) {
                EventPoster.post(0, "You need at least one layer");
                return;
            }
            String name = this.layerModel.layerEntries.get(layerId).source == null ? "Spacer" :
                    ("Layer " + this.layerModel.layerEntries.get(layerId).source.getName());
            final MessageDialog dlg = new MessageDialog(this.navigator, ("Delete " + name) + "?");
            dlg.setCancelButton("No", null);
            // Nothing is deleted until Yes is pressed; that button's handler is built with code 12
            // and the layer id.
            dlg.setPositiveButton("Yes", new DispatchHandler(12, this, layerId));
            dlg.titleLabel.setText("Delete layer?");
            dlg.show();
            // delete
        } else if (i == 1) {
            // duplicate
            ChannelSpec layer = this.layerModel.layerEntries.get(layerId);
            // Entries with index 1 are spacers, as added by menu id 6; they are copied at once
            // with -1 as the target and no dialog.
            if (layer.index == 1) {
                try {
                    this.layerModel.duplicateLayer(layerId, -1);
                    this.dispose();
                    this.buildUi();
                } catch (DevsonException e) {
                    e.printStackTrace();
                }
            } else {
                // The holder starts at -99 and is bound to the dialog's target selector;
                // CallbackAction reads it when Ok is pressed, then duplicates the layer and
                // rebuilds the page.
                ValueHolder<Integer> c = new ValueHolder<Integer>(-99);
                DuplicateLayerDialog dlg = new DuplicateLayerDialog(this.navigator, this.layerModel, layer, c);
                dlg.setPositiveButton("Ok", new CallbackAction(this, layerId, c));
                dlg.setNegativeButton("Cancel", null);
                dlg.show();
            }
        } else {
            CopyOnWriteArrayList<Layer> layers = this.layerModel.channels;
            Layer layer = this.layerModel.layerEntries.get(layerId).source;
            // Position of the entry's layer in channels, found by identity; it stays -1 when that
            // object is not in the list, and the editor is then opened with -1.
            int index = -1;
            for (int k = 0; k < layers.size(); ++k) {
                if (layers.get(k) == layer) {
                    index = k;
                    break;
                }
            }
            // Fully qualified to reach the top-level editor page rather than the member class of
            // the same name.
            blob.layers.LayerEditorPanel editor = new blob.layers.LayerEditorPanel(this.meterView, index);
            this.navigator.navigate(editor);
        }
    }

    @Override
    public final void onIntPair(int from, int to) {
        LayerManager layerModel = this.layerModel;
        // The entries are reordered first and channels are rebuilt from them, so the built layers
        // follow the new order; no dispose and buildUi follow here.
        ListUtils.moveElement(layerModel.layerEntries, from, to);
        layerModel.rebuildChannels();
    }

    @Override
    public final boolean onMenuItem(int id, Widget item) {
        // Ids match those given in buildMenu: 6 adds a spacer, 37 a layer, 38 opens the reset
        // choices. Every id returns true, whether handled or not.
        if (id == 6) {
            LayerManager layerModel = this.layerModel;
            // A spacer has no layer to edit, so the page is only rebuilt to show the new row.
            layerModel.addEntry(new ChannelSpec(1));
            layerModel.rebuildChannels();
            this.dispose();
            this.buildUi();
            return true;
        }
        if (id == 37) {
            LayerManager layerModel = this.layerModel;
            // The new layer is added as an entry, channels are rebuilt, and the editor opens at
            // channels.size() - 1, the last built layer, instead of rebuilding this page.
            Layer layer = layerModel.itemFactory.create();
            layerModel.addEntry(new ChannelSpec(layer));
            layerModel.rebuildChannels();
            blob.layers.LayerEditorPanel page = new blob.layers.LayerEditorPanel(this.meterView, this.layerModel.channels.size() - 1);
            this.navigator.navigate(page);
            return true;
        }
        if (id == 38) {
            // Offers the two reset choices, Layers and Sends on fader.
            new ChoicePopup(this.navigator, "Reset", new String[]{"Layers", "Sends on fader"}, new PresetActionHandler(11, this)).show();
        }
        return true;
    }

    /**
     * Shows the layer list and the send-target list either side by side or stacked, depending on
     * width.
     */
    public static final class LayerEditorPanel extends SimpleActorGroup {
        public final ChannelsPanel channelsPanel;
        public final SendsOnFaderPanel sendsPanel;

        public LayerEditorPanel(ActivityNavigator f, MixerBase<?> src, LayerManager m, LayersOverviewPage layersPage, LayersOverviewPage actionTarget) {
            super(f);
            channelsPanel = new ChannelsPanel(f, m, layersPage, actionTarget);
            sendsPanel = new SendsOnFaderPanel(f, src, m);

            this.addChild(this.channelsPanel);
            this.addChild(this.sendsPanel);
        }

        @Override
        public final void updateLayout() {
            // Below five item widths the two panels are stacked with equal shares; otherwise
            // channels take the center and sends the right, with the sends panel's position.x set
            // to three item sizes before the border layout places it.
            if (this.boundsWidth < Dimens.itemSize * 5) {
                {
                    DistributedLayout layout = new DistributedLayout(1);
                    layout.addChild(this.channelsPanel, 1);
                    layout.addChild(this.sendsPanel, 1);
                    layout.build();
                    layout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
                }
            } else {
                BorderLayout main = new BorderLayout(Dimens.padding * 2);
                this.sendsPanel.invalidate();
                this.sendsPanel.position.x = Dimens.itemSize * 3;
                main.centerChild = this.channelsPanel;
                main.rightChild = this.sendsPanel;

                main.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
            }
        }
    }

    /**
     * A header row with the count selector above one LayerRow per layer entry, framed by a padded
     * background under the title.
     */
    public static final class ChannelsPanel extends SimpleActorGroup {


        public final TextLabel titleLabel;
        public final TextLabel countLabel;
        public final BaseListView countSelector;
        public final StyledArea background;
        public final ChannelList<LayerRow> layerList;

        public ChannelsPanel(ActivityNavigator f, LayerManager m, LayersOverviewPage layersPage, LayersOverviewPage actionTarget) {
            super(f);
            this.titleLabel = new TextLabel(this.context, "Layers");
            this.countLabel = new TextLabel(this.context, "Channels per layer:");
            this.countSelector = new BaseListView(this.context, "Visible channels per layer");
            this.background = new StyledArea(this.context);

            this.addChild(this.background);
            this.addChild(this.titleLabel);
            this.addChild(this.countLabel);
            this.addChild(this.countSelector);

            // Rows are created in layerEntries order, and the page is passed as the list's
            // listener.
            this.layerList = new ChannelList<LayerRow>(f, layersPage);
            for (ChannelSpec e : m.layerEntries) {
                this.layerList.addItem(new LayerRow(f, e, actionTarget));
            }
            this.addChild(this.layerList);
        }

        @Override
        public final Overlay createDrawable() {
            BorderLayout main = new BorderLayout(Dimens.padding);
            {
                ExpandLayout tt = new ExpandLayout(Dimens.padding, 0);
                {
                    this.countLabel.position.x = Dimens.itemSize * 2;
                    tt.add(this.countLabel);
                    tt.add(this.countSelector);
                    tt.build();
                }
                main.topChild = tt;
                main.centerChild = this.layerList;
            }

            ArrayList<Overlay> overlay = new ArrayList<Overlay>();
            overlay.add(main);
            {
                float separator = Dimens.padding;

                ColumnLayout leftColumn = new ColumnLayout(0.0F, 0);
                leftColumn.mode = 2;
                leftColumn.alignment = 0;
                TextLabel head = this.titleLabel;
                if (head != null) {
                    // The title is wrapped with zero bottom padding so it sits directly on the
                    // framed content below it.
                    PaddingLayout headPad = PaflFactory.createFader(head, 0.0F);
                    headPad.bottom = 0.0F;
                    headPad.build();
                    leftColumn.add(headPad);
                }
                Overlay se = overlay.get(0);
                PaddingLayout pad = new PaddingLayout(se);
                pad.setPadding(separator);
                pad.build();
                leftColumn.add(new SplitLayout(pad, this.background));
                leftColumn.build();
                float measuredWidth = leftColumn.measured.x;

                return leftColumn;
            }
        }
    }

    /**
     * Lists each sends-on-fader target of the layer manager, with a visibility toggle per row.
     */
    public static final class SendsOnFaderPanel extends SimpleActorGroup {
        public final TextLabel titleLabel;
        public final StyledArea background;
        public final ChannelList<MixTargetRow<?>> targetList;

        public SendsOnFaderPanel(ActivityNavigator f, MixerBase<?> src, LayerManager m) {
            super(f);
            this.titleLabel = new TextLabel(this.context, "Sends on Fader");
            this.background = new StyledArea(this.context);
            this.addChild(this.background);
            this.addChild(this.titleLabel);

            // A new list holding the same MixTargetDto objects as m.sofs, so toggling a row
            // changes the shared object's enabled flag.
            ArrayList<MixTargetDto> targets = new ArrayList<MixTargetDto>(m.sofs);
            this.targetList = new ChannelList<MixTargetRow<?>>(f, new ActionHandler(0, targets, m));

            for (MixTargetDto inMix : targets) {
                ParameterOption mix = src.getElement(inMix.sendId);
                // A target whose send the mixer does not resolve gets a plain placeholder labelled
                // with its send id and no toggle handler, so its toggle only flips the local flag.
                if (mix == null) {
                    this.targetList.addItem(new MixTargetRow<>(f, inMix, new ColorBarButton(f, "N/A send " + inMix.sendId)));
                } else {
                    // Resolved targets get a strip bound to the send's value parameter and its
                    // name, plus a handler built with code 14, the manager and the target list.
                    MixTargetRow<?> c = new MixTargetRow<>(f, inMix, new SourceStrip(f, ""));
                    SourceStrip strip = (SourceStrip) c.strip;
                    strip.bindIndex(mix.valueParameter());
                    DefaultingValue<String> alias = mix.getName();
                    strip.setLabelText(alias);

                    c.toggleHandler = new DispatchHandler(14, m, targets);
                    this.targetList.addItem(c);
                }
            }
            this.addChild(this.targetList);
        }

        @Override
        public final Overlay createDrawable() {
            Widget set = this.targetList;
            set.setPosition(-1.0F, -1.0F);
            {
                PairLayout strip = new PairLayout(this.titleLabel, this.background, set);
                strip.build();
                return strip;
            }
        }
    }

    /**
     * One send-target row: a strip for the send and a Visible toggle for the target's enabled
     * flag.
     */
    public static final class MixTargetRow<T extends Widget & SelectListener> extends SimpleActorGroup implements SelectListener, IntListener {

        public final MixTargetDto target;
        public final SoloButton visibleToggle;
        public final ColorBarButton strip;
        /**
         * Null for placeholder rows; set after construction for resolved ones.
         */
        public DispatchHandler toggleHandler;

        public MixTargetRow(ActivityNavigator f, MixTargetDto inMix, ColorBarButton s) {
            super(f);
            this.visibleToggle = new SoloButton(this.context, "Visible", 0);
            this.target = inMix;
            this.strip = s;

            this.addChild(this.visibleToggle);
            this.addChild(s);

            this.visibleToggle.applyState(inMix.enabled);
            this.visibleToggle.inputListener = this;
        }

        @Override
        public final Overlay createDrawable() {
            ExpandLayout activeLayout = new ExpandLayout(Dimens.padding * 4, 2);
            activeLayout.add(this.strip);
            activeLayout.add(this.visibleToggle);
            activeLayout.build();
            return activeLayout;
        }

        @Override
        public final void onIntChanged(int b) {
            MixTargetDto _this = this.target;
            // The flag is flipped before forwarding, so the handler sees the new state; the toggle
            // is redrawn from the flag, not from b.
            _this.enabled = !_this.enabled;
            this.visibleToggle.applyState(this.target.enabled);
            if (this.toggleHandler != null) this.toggleHandler.onIntChanged(b);
        }

        @Override
        public final void onSelect(int pos) {
            this.strip.onSelect(pos);
        }
    }

    /**
     * One layer entry: a name strip, a Visible toggle for real layers, and a menu whose ids feed
     * onItemValue.
     */
    public static final class LayerRow extends SimpleActorGroup implements SelectListener, IntListener {

        public final SoloButton visibleToggle;
        public final LayersOverviewPage page;
        public final MenuEntry[] actions;
        public final ColorBarButton strip;
        public final ActionGroupPage.ActionGroup menuButtons;

        public LayerRow(ActivityNavigator f, ChannelSpec layer, LayersOverviewPage t) {
            super(f);
            this.visibleToggle = new SoloButton(this.context, "Visible", 0);
            this.page = t;

            MenuEntry[] entries = new MenuEntry[]{
                    new MenuEntry("Delete", 0, 0, "trash"),
                    new MenuEntry("Duplicate", 1, 0, "copy"),
            };

            // Index 0 marks an entry with a layer; only these get Edit (id 2), a named strip and a
            // working toggle, while other entries show as a spacer with the toggle hidden.
            if (layer.index == 0) {
                entries = ArrayUtil.concat(entries, new MenuEntry[]{
                        new MenuEntry("Edit", 2, 0, "gear"),
                });

                SourceStrip nameStrip = new SourceStrip(f, layer.source.getName());
                LayerContext layerContext = layer.source.getState();
                // The strip is bound to the layer's source only when channelIndex is non-zero.
                if (layerContext.channelIndex != 0) {
                    nameStrip.bindIndex(layer.source.getState().layerSource);
                }
                this.strip = nameStrip;
                this.visibleToggle.applyState(layerContext.enabled);
                this.visibleToggle.inputListener = new ConnectionSettingsCallback(6, this, layerContext);
            } else {
                this.strip = new ColorBarButton(f, "Spacer");
                this.visibleToggle.visible = false;
            }
            this.actions = entries;

            this.menuButtons = new ActionGroupPage.ActionGroup(f, this.actions);
            this.menuButtons.upstreamListener = this;
            this.addChild(this.menuButtons);
            this.addChild(this.strip);
            this.addChild(this.visibleToggle);

            this.strip.inputListener = new MetricsLoader(this, f, t, 1);

            Vec2 b = this.position;
            b.x = -1.0F;
            b.y = -1.0F;
        }

        @Override
        public final void onSelect(int pos) {
            // The position is the slot index, which onIntChanged passes as the layer id.
            this.strip.index = pos;
        }

        @Override
        public final void onIntChanged(int b) {
            // b is the id of the menu entry picked in menuButtons; the stored strip index
            // identifies the entry.
            Integer id = this.strip.index;
            this.page.onItemValue(b, id);
        }

        @Override
        public final void updateLayout() {
            // The menu shows only above 3.3 item widths and takes at most half the row: with
            // 48-wide items the cut-off is 158.4, and a 400-wide row gives the menu min(200, 120)
            // = 120.
            this.menuButtons.visible = this.boundsWidth > Dimens.itemSize * 3.3f;
            this.menuButtons.position.x = Math.min(this.boundsWidth * 0.5f, Dimens.itemSize * 2.5f);
            BorderLayout layout = new BorderLayout(Dimens.padding);
            {
                BorderLayout left = new BorderLayout(Dimens.padding);
                left.centerChild = this.strip;
                left.rightChild = this.visibleToggle;
                layout.centerChild = left;
                if (this.menuButtons.visible) {
                    layout.rightChild = this.menuButtons;
                }
            }
            layout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        }
    }

    /**
     * Asks for the copy's target mix; the selector writes into the holder that CallbackAction
     * reads on Ok.
     */
    public static final class DuplicateLayerDialog extends MessageDialog {
        public final TargetMixPanel targetSelector = new TargetMixPanel(this.context);

        public DuplicateLayerDialog(ActivityNavigator f, LayerManager layers, ChannelSpec layer, ValueHolder<Integer> targetColumn) {
            super(f);
            this.setTitle("Duplicate layer");
            // Reads the layer's source name, so the dialog suits only entries with a layer;
            // onItemValue sends spacers down the direct path instead.
            this.setMessage("This will duplicate the layer " + layer.source.getName() + " and adjust the target mix of the copy.");
            {
                this.targetSelector.bindMixes(targetColumn, layers);
            }
            this.addChild(this.targetSelector);
        }

        @Override
        public final Overlay getContent() {
            // The target selector goes above the message text.
            BorderLayout content = new BorderLayout(Dimens.padding);
            content.topChild = this.targetSelector;
            content.centerChild = this.content2;

            return content;
        }
    }
}
