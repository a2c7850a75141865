/*
 * Shows a recorder-card page for the mixer's UsbRecorder: onEnter checks that the recorder exists
 * and reports an accepted card type, then reuses or creates one SessionPanel and binds its
 * controls, labels and two lists to the recorder's slots and signals before installing it as the
 * navigator's overlay. SessionPanel lays those widgets out, mirrors the session and marker
 * positions as list selections, and opens per-row popups offering Delete for sessions and Update
 * or Delete for markers. onExit releases the panel, and menu value 5 leads to another component.
 */
package blob.xlive;

import blob.battery.DeferredTask;
import blob.binding4.CompositeProperty;
import blob.binding4.FloatIntBinding;
import blob.binding4.FormattedIntProperty;
import blob.binding4.FormattedString;
import blob.binding4.IntStringProperty;
import blob.strip5.SoloButton;
import blob.callbacks.CallbackDispatcher;
import blob.callbacks.SaveSnippetCallback;
import blob.cardmodules.CardSelectModule;
import blob.cardmodules.GainSliderModule;
import blob.cardmodules.MeterModule;
import blob.cardmodules.SdCardsModule;
import blob.cardmodules.SdRecordingModule;
import blob.channel.ParamFactory;
import blob.config.Config2;
import blob.xa0.EventPoster;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.geom.Vec2;
import blob.gesture.SimpleActorGroup;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.listeners.IntValueListener;
import blob.menu3.MenuEntry;
import blob.mixer14.GroupNode;
import blob.mixer14.SelectableList;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.mixsession.SettingKeys;
import blob.overlay.Overlay;
import blob.uihints.AndroidMeterView;
import blob.player3.PlayerStrip;
import blob.popup.ChoicePopup;
import blob.recorder2.SessionNameProperty;
import blob.recorder2.UsbRecorder;
import blob.scenes.EventCallback;
import blob.scenes.ResultCallback;
import blob.screen.ActivityNavigator;
import blob.settings4.SettingsPage;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.f0.Dimens;
import blob.shapes.StyledArea;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;
import blob.timing2.BlockingTask;
import blob.player.TransportControl;
import blob.ui3.Widget;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

public final class SessionPage extends Config2 {
    /**
     * Created on the first entry that passes both checks and kept afterwards; null until then,
     * which onExit tests for.
     */
    public SessionPanel panel;

    @Override
    public final void onEnter() {
        // Sets the subtitle and a null title before any check, so even a failed entry has changed
        // them.
        navigator.setSubtitle("XLive");
        navigator.setTitle(null);
        MixerBase<?> mixerBase = this.mixer;
        UsbRecorder usbRecorder = mixerBase.dataStore.get(UsbRecorder.class);
        // A mixer whose data store has no UsbRecorder cannot use this page: the navigator reloads,
        // a message is posted and nothing else runs, leaving panel untouched.
        if (usbRecorder == null) {
            this.navigator.reload();
            EventPoster.post(0, "Firmware does not support this card");
            return;
        }
        int cardType = usbRecorder.cardType.get().intValue();
        // Only card types 10 and 12 are accepted; any other value leads back the same way as a
        // missing recorder.
        if (cardType != 10 && cardType != 12) {
            this.navigator.reload();
            EventPoster.post(0, "No XLive Card detected");
            return;
        }
        // Read only for clockRate, the first value in the format label.
        SettingsPage settingsPage = (SettingsPage) mixerBase.document.getTypedContainer(SettingKeys.preferencesKey);
        // The panel is built once and reused, so everything below rebinds the same widgets to the
        // current recorder on every entry.
        if (this.panel == null) {
            this.panel = new SessionPanel(this.navigator);
        }
        SessionPanel panel = this.panel;
        // sessionState must be set before onValueChanged and getRoot run, as both reach the
        // recorder through it.
        panel.sessionState = usbRecorder;
        panel.sdCards.bindSource(usbRecorder);
        panel.recordingModule.attachTo(usbRecorder);
        panel.cardSelectModule.attachTo(usbRecorder);
        GainSliderModule gainSlider = panel.gainSlider;
        gainSlider.source = usbRecorder;
        Slot<Integer> sessionLen = usbRecorder.sessionLen;
        GainSliderModule.GainSelectListener gainSelectListener = gainSlider.valueListener;
        // Each addListener in this method has a matching removeListener in SessionPanel.getRoot;
        // adding a listener here without its removal there leaves it attached to the slot.
        sessionLen.addListener(gainSelectListener);
        Slot<Integer> sessionOffset = usbRecorder.sessionOffset;
        GainSliderModule.ModeListener modeListener = gainSlider.modeListener;
        sessionOffset.addListener(modeListener);
        usbRecorder.sessionSpan.addListener(modeListener);
        Slot<Integer> position = usbRecorder.position;
        // The position slot drives the slider through a FloatIntBinding, within the slider's
        // scale.
        gainSlider.bindModelWithRange(new FloatIntBinding(position), gainSlider.scale);
        // Pushes the current length and offset into the listeners right after registering them, so
        // the slider starts from the present values.
        gainSelectListener.onScaleSelected(sessionLen.get(), null);
        modeListener.onModeSelected(sessionOffset.get(), null);
        MeterModule meterModule = panel.meterModule;
        Slot<Integer> markerMax = usbRecorder.markerMax;
        // The meter takes its range from markerMax, its count from sessionLen and its mapping from
        // a CallbackDispatcher built over the recorder.
        CallbackDispatcher dispatcher = new CallbackDispatcher(2, usbRecorder);
        meterModule.rangeSource = markerMax;
        meterModule.countSource = sessionLen;
        meterModule.mapping = dispatcher;
        markerMax.addListener(meterModule);
        Integer maxValue = markerMax.get();
        // Delivers the present marker maximum to meterModule once, through a DeferredTask run by
        // BlockingTask.runOnMainThread.
        new BlockingTask(new DeferredTask(1, meterModule, maxValue)).runOnMainThread();
        // The add button follows the recorder's addMarker state.
        panel.addButton.bindStateAndShow(usbRecorder.addMarker, true);
        TransportControl playControl = panel.playControl;
        // Each transport control gets the matching signal from the recorder: play, record, stop,
        // mute and loop.
        playControl.setModel(usbRecorder.playSignal());
        TransportControl recordControl = panel.recordControl;
        recordControl.setModel(usbRecorder.recordSignal());
        TransportControl stopControl = panel.stopControl;
        stopControl.setModel(usbRecorder.stopSignal());
        TransportControl muteControl = panel.muteControl;
        muteControl.setModel(usbRecorder.muteSignal());
        TransportControl loopControl = panel.loopControl;
        loopControl.setModel(usbRecorder.loopSignal());
        Slot[] sdParts = new Slot[2];
        sdParts[0] = new CompositeProperty(usbRecorder.sdSelect);
        sdParts[1] = new CompositeProperty(usbRecorder.sessionSpan);
        // The label reads "SD-" followed by the selected card and then the session span, each
        // wrapped in a CompositeProperty as the two %s values in that order.
        FormattedString formattedString = new FormattedString("SD-%s %s", sdParts);
        TextLabel sdLabel = panel.sdLabel;
        sdLabel.setTextSource(formattedString);
        TextLabel sessionTitle = panel.sessionTitle;
        sessionTitle.setTextSource(new FormattedIntProperty(position));
        FormattedIntProperty formattedIntProperty = new FormattedIntProperty(usbRecorder.recordTime);
        // negative is switched on only for the record-time label; the position label uses a plain
        // FormattedIntProperty.
        formattedIntProperty.negative = true;
        TextLabel lengthLabel = panel.lengthLabel;
        lengthLabel.setTextSource(formattedIntProperty);
        Slot<Integer> clockRate = settingsPage.clockRate;
        // Mixes a setting from the preferences page with a recorder slot: clock rate first, then
        // the track count through IntStringProperty.
        FormattedString formattedString2 = new FormattedString("%s, %s tracks", new Slot[]{new CompositeProperty(clockRate), new IntStringProperty(1, usbRecorder.tracks)});
        TextLabel formatLabel = panel.formatLabel;
        formatLabel.setTextSource(formattedString2);
        GroupNode<IPlayerFile, PlayerStrip> sessions = panel.sessionList;
        SelectableList<IPlayerFile, PlayerStrip> selectableList = sessions.list;
        // Session rows come from PlayerFileAdapter and marker rows from TakeNumberAdapter; each
        // factory is installed before setItems supplies the list.
        selectableList.cellFactory = new PlayerFileAdapter();
        selectableList.setItems((blob.observable.ObservableList) usbRecorder.sessionList);
        GroupNode<Slot<Integer>, SoloButton> markers = panel.markerList;
        SelectableList<Slot<Integer>, SoloButton> selectableList2 = markers.list;
        selectableList2.cellFactory = new TakeNumberAdapter();
        selectableList2.setItems(usbRecorder.markerList);
        // Row selection goes to ResultCallback for sessions and EventCallback for markers, each
        // given the panel and the recorder.
        selectableList.selectionListener = new ResultCallback(1, panel, usbRecorder);
        selectableList2.selectionListener = new EventCallback(2, panel, usbRecorder);
        // The index listeners open the per-row popups: MarkerMenuListener for markers,
        // SessionMenuListener for sessions.
        selectableList2.setIndexListener(panel.new MarkerMenuListener());
        selectableList.setIndexListener(panel.new SessionMenuListener());
        usbRecorder.sessionPos.addListener(panel);
        SessionPanel.ActiveTrackObserver activeTrackObserver = panel.activeTrackObserver;
        usbRecorder.markerPos.addListener(activeTrackObserver);
        Integer markerIndex = usbRecorder.markerPos.get();
        // Marker positions count from 1, so position p selects row p - 1; this first call does
        // what activeTrackObserver does on later changes.
        panel.markerList.list.setSelectedIndex(markerIndex.intValue() - 1, true);
        // Sessions get the same first sync: onValueChanged is called with the present session
        // position and null as the previous value.
        panel.onValueChanged(usbRecorder.sessionPos.get(), null);
        panel.sessionNameLabel.setTextSource(new SessionNameProperty(usbRecorder));
        // The overlay is installed last, after every binding is in place.
        this.navigator.setOverlay(this.panel);
    }

    @Override
    public final void onExit() {
        // There is nothing to release when onEnter never built a panel, e.g. when every entry so
        // far failed the recorder or card check.
        SessionPanel p = this.panel;
        if (p == null) {
            return;
        }
        p.release();
    }

    @Override
    public final void buildMenu(MenuEntry menuEntry) {
        // Passes 5, the same value onKeyEvent tests for.
        menuEntry.addItem("Setup", 5, 0, "gear");
    }

    @Override
    public final boolean onKeyEvent(int i, Widget view) {
        // Navigates to component 124 from the screen for value 5, and returns false in every case.
        if (i == 5) {
            this.navigator.navigate(this.screen.createComponent(124));
        }
        return false;
    }

    public SessionPage(AndroidMeterView activity, int i) {
        super(activity, i);
    }

    /**
     * Holds every widget of the page; the widgets are created in the constructor and tied to a
     * recorder only by SessionPage.onEnter, so sessionState stays null until then.
     */
    public static final class SessionPanel extends SimpleActorGroup implements Callback<Integer> {
        public final SoloButton addButton;
        public final ActiveTrackObserver activeTrackObserver;
        public final StyledArea bottomArea;
        public final CardSelectModule cardSelectModule;
        public final GroupNode<Slot<Integer>, SoloButton> markerList;
        public final StyledArea markerFilter;
        public final MeterModule meterModule;
        public final GainSliderModule gainSlider;
        public final TextLabel sdLabel;
        public final TextLabel sessionTitle;
        public final SdRecordingModule recordingModule;
        public final SdCardsModule sdCards;
        public final TransportControl recordControl;
        public final TransportControl muteControl;
        public final TransportControl playControl;
        public final TransportControl loopControl;
        public final TransportControl stopControl;
        public final TextLabel formatLabel;
        public final TextLabel sessionNameLabel;
        public final TextLabel lengthLabel;
        public UsbRecorder sessionState;
        public final GroupNode<IPlayerFile, PlayerStrip> sessionList;

        @Override
        public final void getRoot() {
            // Runs the inherited step first; sessionState must already be set, or the removals
            // below throw NullPointerException.
            super.getRoot();
            // Detaches the markerPos, sessionPos, length, offset, span and marker-max listeners
            // that onEnter added.
            this.sessionState.markerPos.removeListener(this.activeTrackObserver);
            this.sessionState.sessionPos.removeListener(this);
            this.sessionState.sessionLen.removeListener(this.gainSlider.valueListener);
            this.sessionState.sessionOffset.removeListener(this.gainSlider.modeListener);
            this.sessionState.sessionSpan.removeListener(this.gainSlider.modeListener);
            this.sessionState.markerMax.removeListener(this.meterModule);
        }

        @Override
        public final void onValueChanged(Integer value, Object previous) {
            // Session positions count from 1: with three sessions, 3 selects row 2, while 0 or 4
            // fall outside and select -1.
            int intValue = value.intValue();
            GroupNode<IPlayerFile, PlayerStrip> sessions = this.sessionList;
            if (intValue - 1 < 0 || intValue - 1 >= this.sessionState.sessionList.size()) {
                sessions.list.setSelectedIndex(-1, true);
            } else {
                sessions.list.setSelectedIndex(intValue - 1, true);
            }
        }

        public SessionPanel(ActivityNavigator navigator) {
            super(navigator);
            this.sessionList = new GroupNode<>(this.context, new SelectableList<>(this.context), "Sessions");
            this.markerList = new GroupNode<>(this.context, new SelectableList<>(this.context), "Markers");
            this.markerFilter = new StyledArea(this.context);
            // These five labels start with fixed texts; onEnter gives each a text source.
            this.sessionTitle = new TextLabel(this.context, "02h 22m 22s 22", 1, 2);
            this.sessionNameLabel = new TextLabel(this.context, "Session 98: 161130-17:15:56", 1, 2);
            this.sdLabel = new TextLabel(this.context, "SD-2 Session: 1", 1, 2);
            this.formatLabel = new TextLabel(this.context, "48kHz, 32 tracks", 1, 2);
            this.lengthLabel = new TextLabel(this.context, "25h 12m 12s", 1, 2);
            this.sdCards = new SdCardsModule(this.context);
            this.recordingModule = new SdRecordingModule(this.context, 1);
            this.cardSelectModule = new CardSelectModule(this.context, 1);
            this.playControl = new TransportControl(this.context);
            this.recordControl = new TransportControl(this.context);
            this.muteControl = new TransportControl(this.context);
            this.loopControl = new TransportControl(this.context);
            this.stopControl = new TransportControl(this.context);
            this.addButton = new SoloButton(this.context, "+");
            this.bottomArea = new StyledArea(this.context);
            // gainSlider is created before meterModule because the meter's constructor takes it.
            this.gainSlider = new GainSliderModule(this.context);
            this.meterModule = new MeterModule(this.context, this.gainSlider);
            this.activeTrackObserver = new ActiveTrackObserver();
            // Only the record control is given the "red" string.
            this.recordControl.onString("red");
            this.sessionTitle.setFontSize(TextureManager.smallFontSize);
            // Every widget, the two lists included, is added as a child here; updateLayout adds
            // none to the panel itself, only to layout objects.
            addChild(this.bottomArea);
            addChild(this.markerFilter);
            addChild(this.sessionTitle);
            addChild(this.sessionNameLabel);
            addChild(this.formatLabel);
            addChild(this.lengthLabel);
            addChild(this.sdLabel);
            addChild(this.sdCards);
            addChild(this.cardSelectModule);
            addChild(this.recordingModule);
            addChild(this.recordControl);
            addChild(this.muteControl);
            addChild(this.playControl);
            addChild(this.loopControl);
            addChild(this.stopControl);
            addChild(this.addButton);
            addChild(this.meterModule);
            addChild(this.sessionList);
            addChild(this.markerList);
        }

        @Override
        public final void updateLayout() {
            // Rebuilds the whole layout tree on each call: the two lists share the first 0.35 of
            // the root and everything else takes the remaining 0.65.
            DistributedLayout rootLayout = new DistributedLayout(1);
            DistributedLayout listsLayout = new DistributedLayout(2);
            // Sessions and markers get equal weight, 1.0 each.
            listsLayout.addChild(this.sessionList, 1.0f);
            listsLayout.addChild(this.markerList, 1.0f);
            listsLayout.asLayout();
            rootLayout.addChild(listsLayout, 0.35f);
            ColumnLayout mainColumn = new ColumnLayout(Dimens.PAD, 0);
            mainColumn.alignment = 1;
            BorderLayout borderLayout = new BorderLayout(Dimens.PAD);
            ColumnLayout labelColumn = new ColumnLayout(0.0f, 0);
            labelColumn.alignment = 1;
            labelColumn.addChild(this.sdLabel);
            labelColumn.addChild(this.sessionNameLabel);
            labelColumn.addChild(this.formatLabel);
            labelColumn.addChild(this.lengthLabel);
            // finishLayout turns the label column into a list whose first entry is later cast to
            // Overlay, padded by Dimens.PAD and paired with markerFilter.
            ArrayList list = blob.fxpanel.ObjectFactory.finishLayout(labelColumn);
            ColumnLayout infoColumn = blob.netheader.MultiFactory.addAndCreateEntry(list, labelColumn, 0, 0.0f);
            infoColumn.alignment = 1;
            infoColumn.fill = 0;
            TextLabel title = this.sessionTitle;
            if (title != null) {
                PaddingLayout titlePadding = PaflFactory.createFader(title, 0.0f);
                titlePadding.bottom = 0.0f;
                titlePadding.asLayout();
                infoColumn.addChild(titlePadding);
            }
            Overlay first = (Overlay) list.get(0);
            PaddingLayout firstPadding = new PaddingLayout(first);
            firstPadding.setPadding(Dimens.PAD);
            firstPadding.asLayout();
            infoColumn.addChild(new SplitLayout(firstPadding, this.markerFilter));
            infoColumn.asLayout();
            borderLayout.centerChild = infoColumn;
            // The card modules stack to the right of the info column inside the BorderLayout.
            ColumnLayout moduleColumn = new ColumnLayout(Dimens.PAD, 0);
            moduleColumn.alignment = 2;
            moduleColumn.addChild(this.sdCards);
            moduleColumn.addChild(this.cardSelectModule);
            moduleColumn.addChild(this.recordingModule);
            moduleColumn.asLayout();
            borderLayout.rightChild = moduleColumn;
            borderLayout.measureHeight();
            mainColumn.addChild(borderLayout);
            mainColumn.addChild(this.meterModule);
            // The transport buttons run stop, play, mute, loop and record, with the add button
            // last.
            ExpandLayout transportRow = new ExpandLayout(Dimens.PAD, 0);
            transportRow.addChild(this.stopControl);
            transportRow.addChild(this.playControl);
            transportRow.addChild(this.muteControl);
            transportRow.addChild(this.loopControl);
            transportRow.addChild(this.recordControl);
            Vec2 stopPosition = this.stopControl.position;
            this.addButton.setPosition(stopPosition.x, stopPosition.y);
            transportRow.addChild(this.addButton);
            transportRow.asLayout();
            PaddingLayout transportPadding = new PaddingLayout(transportRow);
            transportPadding.asLayout();
            // The transport row sits in a SplitLayout with bottomArea, wrapped in an AlignLayout.
            mainColumn.addChild(new AlignLayout(new SplitLayout(transportPadding, this.bottomArea)));
            mainColumn.asLayout();
            PaddingLayout mainPadding = new PaddingLayout(mainColumn);
            mainPadding.bottom = 0.0f;
            mainPadding.top = 0.0f;
            mainPadding.asLayout();
            rootLayout.addChild(mainPadding, 0.65f);
            rootLayout.asLayout();
            // Bounds are applied last, once the whole tree is assembled, using the panel's own
            // bounds fields.
            rootLayout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        }

        /**
         * Opens a popup offering Update and Delete for marker row i, whose choice goes to a
         * SaveSnippetCallback given i, 1 and this listener.
         */
        public final class MarkerMenuListener implements IntValueListener {
            // Enclosing panel, read by SaveSnippetCallback.
            public final SessionPanel outer = SessionPanel.this;

            @Override
            public final void onIntValue(int i) {
                new ChoicePopup(SessionPanel.this.context, ParamFactory.appendSum(i, 1, new StringBuilder("Marker ")), new String[]{"Update", "Delete"}, new SaveSnippetCallback(i, 1, this)).show();
            }
        }

        /**
         * Opens a one-entry Delete popup for session row i; the MenuItemClickHandler gets kind 0,
         * which writes session i + 1 to deleteSession.
         */
        public final class SessionMenuListener implements IntValueListener {
            // Enclosing panel, read by MenuItemClickHandler.
            public final SessionPanel outer = SessionPanel.this;

            @Override
            public final void onIntValue(int i) {
                new ChoicePopup(SessionPanel.this.context, ParamFactory.appendSum(i, 1, new StringBuilder("Session ")), new String[]{"Delete"}, new MenuItemClickHandler(this, i, 0)).show();
            }
        }

        /**
         * Keeps the marker list selection on the recorder's marker position: position 2 selects
         * row 1, and position 0 gives -1, the value onValueChanged uses for out-of-range
         * positions.
         */
        public final class ActiveTrackObserver implements Callback {
            @Override
            public final void onValueChanged(Object obj, Object obj2) {
                Integer intValue = (Integer) obj;
                SessionPanel.this.markerList.list.setSelectedIndex(intValue.intValue() - 1, true);
            }
        }
    }
}
