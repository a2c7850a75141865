/*
 * Edits one DCA group, picked by channelId from the service's DCA list and kept in saved state
 * under chId. buildUi builds or reuses a SetupLayout and gives it one ChannelToggle per source
 * channel, a fader panel, and selectors for the target mix and fader mode. A user change on a
 * channel toggle adds that channel to the group or removes it. Picking a target mix opens a
 * warning first. dispose writes the chosen fader mode back to the group.
 */
package blob.layers;

import blob.headamp.ActionDispatcher;
import blob.shapes.StyledArea;
import blob.layout.MultiChannelPanel;
import blob.module.ProcessorModule;
import blob.handlers.DispatchHandler;
import blob.dca.DcaChannel;
import blob.dca.DcaMember;
import blob.dca.DcaStore;
import blob.dca.DcaSendLevel;
import blob.dca.DcaEditor;
import blob.popup.MessageDialog;
import blob.binding7.Slot;
import blob.binding7.Callback;
import blob.gesture.SimpleActorGroup;
import blob.remote2.CallbackDispatcher;
import blob.textlabel.TextLabel;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout2;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.overlay.Overlay;
import blob.grouping.BooleanMajority;
import blob.grouping.ObservableValue;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.d5.Holder;
import blob.config.Config2;
import blob.uihints.AndroidMeterView;
import blob.handlers.ParamFactory;
import blob.mixer25.ScribbleStripPage;
import blob.controls5.BaseListView;
import blob.send.ChannelSend;
import blob.sends.SendChain;
import blob.notify.MixService;
import blob.devson.DevsonObject;
import blob.ju.MixTarget;
import blob.f0.Dimens;
import blob.mixer15.SendTrack;
import blob.pref.ValueHolder;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

public final class SendSetupPage extends Config2 implements Callback {

    /**
     * Position in dcaManager.groups; an out-of-range value leaves selectedMix as it was, and with
     * no group at all the page closes.
     */
    public int channelId = 0;
    /**
     * -1 until buildUi loads the first stored target; user picks reach onValueChanged.
     */
    public final ValueHolder<Integer> targetMix;
    /**
     * Codes 0 Default, 1 Ignore -∞ for sends, 2 Ignore -∞; copied into the group on dispose.
     */
    public final ValueHolder<Integer> faderMode;
    public SetupLayout layout;
    public DcaChannel selectedMix;

    public SendSetupPage(AndroidMeterView e) {
        super(e, 22);
        this.targetMix = new ValueHolder<Integer>(-1);
        this.faderMode = new ValueHolder<Integer>(0);
        this.targetMix.addListener(this);
    }


    @Override
    public final void buildUi() {
        this.navigator.setTitle("IDCA Setup");
        // Clearing before adding leaves exactly one registration of this page across rebuilds.
        this.targetMix.clearListeners();
        this.targetMix.addListener(this);
        MixService mixService = this.service;
        // A null event keeps onValueChanged from opening the warning during setup.
        this.targetMix.transfer(mixService.mixerSettings.storage.targets.get(0).channel, null, this.targetMix);
        ArrayList dcas = mixService.dcaManager.groups;
        if (this.channelId < dcas.size()) {
            this.selectedMix = (DcaChannel) dcas.get(this.channelId);
        }
        if (this.selectedMix == null) {
            this.navigator.close();
            return;
        }
        // The layout is kept across rebuilds until dispose drops it; the toggles are recreated
        // each time so they match the current members.
        if (this.layout == null) {
            this.layout = new SetupLayout(this.mixer, this.navigator);
        }
        SetupLayout l = this.layout;
        DcaChannel selectedMix = this.selectedMix;
        MixerBase<?> source = l.source;
        // One toggle per source channel, indexed like source.channels.
        l.toggles = new ChannelToggle[source.channels.length];
        int i = 0;
        while (i < source.channels.length) {
            l.toggles[i] = new ChannelToggle(source, selectedMix, i);
            i++;
        }
        l.sendsGrid.setGateStates(l.toggles);
        l.faderPanel.bind(selectedMix, source);
        l.faderCombo.bindSourceWithBands(this.faderMode, new Holder[]{Holder.withCode(0, "Default"), Holder.withCode(1, "Ignore -∞\nfor sends"), Holder.withCode(2, "Ignore -∞")});
        Holder[] mix = l.source.buildInfoList();
        Holder[] items = new Holder[mix.length + 1];
        // Code -99, labelled Any, goes first, so a mixer listing 3 mixes gives 4 choices.
        items[0] = Holder.withCode(-99, "Any");
        System.arraycopy(mix, 0, items, 1, mix.length);
        l.mixCombo.bindSourceWithBands(this.targetMix, items);
        this.navigator.setContent(this.layout);
        // Runs after binding so the selectors show the group's stored values; it needs
        // selectedMix, which the early return above guarantees.
        this.refreshValues();
    }

    public final void refreshValues() {
        // Both writes use a null event, so neither opens the warning.
        this.targetMix.set(this.selectedMix.sendMode, null);
        this.faderMode.set(this.selectedMix.faderMode, null);
    }

    @Override
    public final void loadState(DevsonObject nbt) {
        this.channelId = nbt.getInt(this.channelId, "chId");
    }

    @Override
    public final void saveState(DevsonObject nbt) {
        nbt.putInt(this.channelId, "chId");
    }

    @Override
    public final void dispose() {
        // The fader mode goes into both the group and its editor before the view is dropped.
        if (this.selectedMix != null) {
            int mfmode = this.faderMode.value;
            DcaChannel channel = this.selectedMix;
            channel.faderMode = mfmode;
            ((DcaEditor) channel.main).setFaderMode(mfmode);
        }
        if (this.layout != null) {
            this.layout.getRoot();
            this.layout = null;
        }
        this.targetMix.clearListeners();
    }

    @Override
    public final void onValueChanged(Object newValue, Object evt) {
        Integer target = (Integer) newValue;
        // Programmatic writes pass null and are ignored; only user picks ask for confirmation.
        if (evt == null) return;
        MessageDialog dlg = new MessageDialog(this.navigator, "This will deselect all channels, continue?");
        dlg.setTitle("Warning");
        dlg.setCancelButton("No", new ActionDispatcher(12, this));
        // The change itself runs only on Yes, in the handler built with code 18 and the picked
        // target.
        dlg.setPositiveButton("Yes", new DispatchHandler(18, this, target));
        dlg.enableListener = new CallbackDispatcher(12, this);
        dlg.show();
    }

    /**
     * Fader strip and selectors on top, the channel grid in a padded frame below.
     */
    public static final class SetupLayout extends SimpleActorGroup {
        public static final int zero = 0;

        public final MixerBase<?> source;
        public final StyledArea spacer;
        public final MultiChannelPanel sendsGrid;
        public final ScribbleStripPage.StripCell faderPanel;
        public final BaseListView mixCombo;
        public final TextLabel targetLabel;
        public final BaseListView faderCombo;
        public final TextLabel faderLabel;
        public ChannelToggle[] toggles;

        public SetupLayout(MixerBase<?> source, ActivityNavigator f) {
            super(f);
            this.spacer = new StyledArea(this.context);
            this.mixCombo = new BaseListView(this.context);
            this.targetLabel = new TextLabel(this.context, "Target Mix:");
            this.faderCombo = new BaseListView(this.context);
            this.faderLabel = new TextLabel(this.context, "Fader mode:");
            this.source = source;
            this.sendsGrid = new MultiChannelPanel(source, f);
            this.faderPanel = new ScribbleStripPage.StripCell(f, new ParamFactory(16), source);

            addChild(this.spacer);
            addChild(this.sendsGrid);
            addChild(this.faderPanel);
            addChild(this.mixCombo);
            addChild(this.targetLabel);
            addChild(this.faderCombo);
            addChild(this.faderLabel);
        }

        @Override
        public final void updateLayout() {
            BorderLayout mainLayout = new BorderLayout(Dimens.padding);
            {

                // Fader strip next to the target mix and fader mode selectors
                {
                    ExpandLayout l = new ExpandLayout(Dimens.padding, 0);
                    l.add(this.targetLabel);
                    l.add(this.mixCombo);
                    l.add(this.faderLabel);
                    l.add(this.faderCombo);
                    FlowLayout2 left = this.createLayoutFactory().createFlowLayout(Dimens.padding, 1, 0);
                    left.add(this.faderPanel);
                    l.build();
                    left.add(l);
                    mainLayout.topChild = left.build();
                }

                // Channel selection grid
                {
                    ArrayList<Object> act = new ArrayList<Object>();
                    act.add(this.sendsGrid);
                    {
                        float sk = 0;
                        float s = Dimens.padding;
                        ColumnLayout leftColumn = new ColumnLayout(sk, 2);
                        leftColumn.mode = 1;
                        leftColumn.alignment = 0;
                        // zero picks the only entry, the sends grid.
                        Overlay se = (Overlay) act.get(zero);
                        PaddingLayout pad = new PaddingLayout(se);
                        pad.setPadding(s);
                        pad.build();
                        leftColumn.add(new SplitLayout(pad, this.spacer));
                        leftColumn.build();
                        float measuredWidth = leftColumn.measured.x;
                        mainLayout.centerChild = leftColumn;
                    }
                }
            }

            mainLayout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        }
    }

    /**
     * Membership switch for one source channel in the DCA group; the constructor sets the starting
     * state from the group's members with a null event.
     */
    public static final class ChannelToggle extends ValueHolder<Boolean> {

        public final MixerBase<?> source;
        public final DcaChannel mix;
        public final int index;

        public ChannelToggle(MixerBase<?> source, DcaChannel eq, int index) {
            super(Boolean.FALSE);
            this.source = source;
            this.mix = eq;
            this.index = index;
            ArrayList<DcaMember> members = eq.members;
            boolean selected = false;
            for (DcaMember s : members) {
                if (s.index == index) {
                    selected = true;
                    break;
                }
            }
            this.set(selected, null);
        }

        @Override
        public final void set(Boolean newValue, Object evt) {
            // The value is stored first; with a null event nothing else happens, so construction
            // and programmatic writes leave the group unchanged.
            this.transfer(newValue, evt, this);
            if (evt != null) {
                DcaChannel mix = this.mix;
                ArrayList<DcaMember> outs = mix.members;
                // The branch depends on whether the channel is already a member, not on newValue:
                // a member is removed, a non-member is added.
                for (int m = 0; m < outs.size(); m++) {
                    if (outs.get(m).index == this.index) {
                        // Drop the member's entry from every per-member list of the DCA
                        DcaEditor strip = (DcaEditor) mix.main;
                        // Position m in members is also used as the position in each per-member
                        // list, so these lists must stay aligned with members.
                        DcaStore memberFlags = strip.stateHolder;
                        ((ObservableValue) memberFlags.factory).removeObserver(m);
                        ObservableValue flags = (ObservableValue) memberFlags.items;
                        if (flags != null) {
                            flags.removeObserver(m);
                            // An emptied list is set to null, and setOn then receives that null.
                            if (flags.observers.isEmpty()) {
                                memberFlags.items = null;
                            }
                        }
                        strip.setOn((BooleanMajority) memberFlags.items);
                        // When no entry is left in the factory list, the editor is reset.
                        if (((ObservableValue) memberFlags.factory).observers.isEmpty()) {
                            strip.reset();
                        }
                        SendTrack[] tracks = mix.main.sends;
                        for (int t = 0; t < tracks.length; t++) {
                            SendTrack track = (DcaSendLevel) tracks[t];
                            ((ObservableValue) track.level).removeObserver(m);
                            Slot<Boolean> trackFlags = track.enabled;
                            if (trackFlags != null) {
                                ObservableValue trackList = (ObservableValue) trackFlags;
                                trackList.removeObserver(m);
                                if (trackList.observers.isEmpty()) {
                                    track.setOn(null);
                                }
                            }
                        }
                        SendChain sendSet = (SendChain) mix.inputBus;
                        // Copies the sends without entry m: three sends with m = 1 keep entries 0
                        // and 2, and a single send leaves an empty list.
                        ArrayList entries = new ArrayList<>(sendSet.sends);
                        int remaining = entries.size() - 1;
                        if (remaining <= 0) {
                            sendSet.sends = new ArrayList<>(0);
                        } else {
                            ArrayList kept = new ArrayList<>(remaining);
                            int count = entries.size();
                            for (int e = 0; e < count; e++) {
                                ChannelSend send = (ChannelSend) entries.get(e);
                                if (e != m) {
                                    kept.add(send);
                                }
                            }
                            sendSet.sends = kept;
                        }
                        // The member is removed only after every list that used m as its position,
                        // and the manager is then told the group changed.
                        outs.remove(m);
                        mix.manager.notifyChanged(mix);
                        return;
                    }
                }
                MixerBase<?> source = this.source;
                ProcessorModule _this = source.channels[this.index];
                // Looks up the channel's reference in the model groups; when none is found the
                // channel is not added.
                ChannelRef nw = ChannelRef.findByIndex(_this.channelState.index, source.model.groups);
                if (nw == null) return;
                mix.addChannel(source, _this, nw, true);

            }
        }
    }
}
