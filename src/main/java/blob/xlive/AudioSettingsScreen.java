/*
 * Setup screen for an XLive recorder. onShow titles the navigator, builds a Panel when none
 * exists, and looks up the UsbRecorder in the mixer's data store. It then binds the panel's
 * controls to that recorder and shows the panel as an overlay. The Panel arranges playback,
 * channel-routing and USB-interface controls in two weighted sections. Its Format button opens a
 * confirmation dialog naming the selected SD card. onHide drops the panel, so the next show builds
 * fresh controls.
 */
package blob.xlive;

import blob.surface.PaflFactory;
import blob.remote2.TaggedCallback;
import blob.strip5.InputView;
import blob.strip5.StripRow;
import blob.f0.Dimens;
import blob.popup.MessageDialog;
import blob.uihints.AndroidMeterView;
import blob.cardmodules.CardSelectModule;
import blob.cardmodules.SdCardsModule;
import blob.cardmodules.SdRecordingModule;
import blob.textlabel.TextLabel;
import blob.tabs.FixedBox;
import blob.gesture.ActorGroup;
import blob.gesture.SimpleActorGroup;
import blob.config.Config2;
import blob.screen.ActivityNavigator;
import blob.recorder2.UsbRecorder;
import blob.shapes.StyledArea;
import blob.listeners.IntListener;
import blob.overlay.Overlay;
import blob.controls5.BaseListView;
import blob.controls5.PeqBandControl;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;

import java.util.ArrayList;

public final class AudioSettingsScreen extends Config2 {
    public Panel panel;

    @Override
    public final void onShow() {
        this.navigator.setSubtitle("XLive");
        this.navigator.setTitle("Setup");
        // The panel is created only when absent, so repeated shows without onHide reuse it and
        // simply rebind it below.
        if (this.panel == null) {
            this.panel = new Panel(this.navigator);
        }
        UsbRecorder usbRecorder = this.mixer.dataStore.get(UsbRecorder.class);
        if (usbRecorder == null) {
            // Without a recorder, the method stops before any binding, and the panel is not set as
            // the overlay.
            this.navigator.reload();
            return;
        }
        Panel panel = this.panel;
        // settings must be set here before Format is pressed, because onIntChanged reads sdSelect
        // from it.
        panel.settings = usbRecorder;
        panel.outputSlider.attachTo(usbRecorder);
        panel.meter.bindSource(usbRecorder);
        panel.monitorSlider.attachTo(usbRecorder);
        panel.sourceSelector.bindStrips(usbRecorder.playbackMode, new String[]{"SD-Card", "USB"});
        panel.recordSelector.bindStrips(usbRecorder.routing, new String[]{"Recording", "Playback", "Automatic"});
        // The usbMode labels are converted into band entries by PeqBandControl.toBandArray before
        // binding, unlike the two plain string arrays above.
        panel.channelSelector.bindSourceWithBands(usbRecorder.usbMode, PeqBandControl.toBandArray(new String[]{"32in / 32out", "16in / 16out", "32in / 8out", "8in / 32out", "8in / 8out", "2in / 2out"}));
        // The overlay is set only after every control is bound to the recorder.
        this.navigator.setOverlay(this.panel);
    }

    @Override
    public final void onHide() {
        ActorGroup actorGroup = this.panel;
        if (actorGroup != null) {
            actorGroup.getRoot();
            // Clearing the field forces onShow to construct a new Panel next time.
            this.panel = null;
        }
    }

    /**
     * Control group for the setup screen that registers itself as the Format button's listener, so
     * a press reaches onIntChanged.
     */
    public static final class Panel extends SimpleActorGroup implements IntListener {
        public final TextLabel playbackMode;
        public final StripRow sourceSelector;
        public final StyledArea playbackFader;
        public final CardSelectModule outputSlider;
        public final InputView formatButton;
        public final TextLabel channelRouting;
        public final StripRow recordSelector;
        public final StyledArea recordFader;
        public final TextLabel usbInterface;
        public final BaseListView channelSelector;
        public final StyledArea monitorFader;
        public final SdRecordingModule monitorSlider;
        public final SdCardsModule meter;
        public UsbRecorder settings;

        public Panel(ActivityNavigator navigator) {
            super(navigator);
            this.playbackMode = new TextLabel(this.context, "Playback");
            this.sourceSelector = new StripRow(this.context);
            this.playbackFader = new StyledArea(this.context);
            this.outputSlider = new CardSelectModule(this.context, 2);
            this.formatButton = new InputView(this.context, "Format", 0);
            this.channelRouting = new TextLabel(this.context, "Channel routing");
            this.recordSelector = new StripRow(this.context);
            this.recordFader = new StyledArea(this.context);
            this.usbInterface = new TextLabel(this.context, "USB-Interface");
            this.channelSelector = new BaseListView(this.context);
            this.monitorFader = new StyledArea(this.context);
            this.monitorSlider = new SdRecordingModule(this.context, 2);
            this.meter = new SdCardsModule(this.context);
            // The three StyledArea faders become children first; updateLayout later pairs each one
            // with a selector in a SplitLayout.
            addChild(this.playbackFader);
            addChild(this.recordFader);
            addChild(this.monitorFader);
            SimpleActorGroup simpleActorGroup = this;
            simpleActorGroup.addChild(this.playbackMode);
            simpleActorGroup.addChild(this.sourceSelector);
            simpleActorGroup.addChild(this.outputSlider);
            simpleActorGroup.addChild(this.formatButton);
            simpleActorGroup.addChild(this.channelRouting);
            simpleActorGroup.addChild(this.recordSelector);
            simpleActorGroup.addChild(this.usbInterface);
            simpleActorGroup.addChild(this.channelSelector);
            simpleActorGroup.addChild(this.meter);
            simpleActorGroup.addChild(this.monitorSlider);
            // Without this link, pressing Format would not open the confirmation dialog.
            this.formatButton.parentListener = this;
        }

        @Override
        public final void updateLayout() {
            // The outer layout splits into the playback section and the routing section, each with
            // weight 1.
            DistributedLayout distributedLayout = new DistributedLayout(2);
            DistributedLayout distributedLayout2 = new DistributedLayout(1);
            distributedLayout2.spacing = Dimens.unit * 5.0f;
            // Spacers of weight 12 flank three sections of weight 25, so the weights in this
            // section total 99.
            distributedLayout2.addChild(new FixedBox(this.context), 12.0f);
            // Playback: optional label above the source selector, next to its fader
            ArrayList playbackViews = new ArrayList<>();
            float playbackPadding = Dimens.unit;
            playbackViews.add(this.sourceSelector);
            ColumnLayout columnLayout = new ColumnLayout(0.0f, (byte) 0);
            columnLayout.alignment = (byte) 1;
            columnLayout.fill = (byte) 0;
            TextLabel playbackLabel = this.playbackMode;
            if (playbackLabel != null) {
                PaddingLayout playbackLabelLayout = PaflFactory.createFader(playbackLabel, 0.0f);
                playbackLabelLayout.bottom = 0.0f;
                playbackLabelLayout.asLayout();
                columnLayout.addChild(playbackLabelLayout);
            }
            // The list holds only the selector, so get(0) is that view, wrapped with one unit of
            // padding on every side.
            PaddingLayout sourceLayout = new PaddingLayout((Overlay) playbackViews.get(0));
            sourceLayout.setPadding(playbackPadding);
            sourceLayout.asLayout();
            columnLayout.addChild(new SplitLayout(sourceLayout, this.playbackFader));
            columnLayout.asLayout();
            distributedLayout2.addChild(columnLayout, 25.0f);
            distributedLayout2.addChild(this.meter, 25.0f);
            // The output slider and Format button stack in a column spaced two units apart.
            ColumnLayout columnLayout2 = new ColumnLayout(Dimens.unit * 2.0f, (byte) 0);
            columnLayout2.alignment = (byte) 1;
            columnLayout2.addChild(this.outputSlider);
            columnLayout2.addChild(this.formatButton);
            columnLayout2.asLayout();
            distributedLayout2.addChild(columnLayout2, 25.0f);
            distributedLayout2.addChild(new FixedBox(this.context), 12.0f);
            distributedLayout2.asLayout();
            distributedLayout.addChild(distributedLayout2, 1.0f);

            // Mirrors the playback section: a spacer, the routing column, the USB column, the
            // monitor slider, and a closing spacer, using the same weights.
            DistributedLayout channelLayout = new DistributedLayout(1);
            channelLayout.spacing = Dimens.unit * 5.0f;
            channelLayout.addChild(new FixedBox(this.context), 12.0f);
            // Channel routing: optional label above the record selector, next to its fader
            ArrayList routingViews = new ArrayList<>();
            float routingPadding = Dimens.unit;
            routingViews.add(this.recordSelector);
            ColumnLayout recordLayout = new ColumnLayout(0.0f, (byte) 0);
            recordLayout.alignment = (byte) 1;
            recordLayout.fill = (byte) 0;
            TextLabel routingLabel = this.channelRouting;
            if (routingLabel != null) {
                PaddingLayout routingLabelLayout = PaflFactory.createFader(routingLabel, 0.0f);
                routingLabelLayout.bottom = 0.0f;
                routingLabelLayout.asLayout();
                recordLayout.addChild(routingLabelLayout);
            }
            PaddingLayout recordSelectorLayout = new PaddingLayout((Overlay) routingViews.get(0));
            recordSelectorLayout.setPadding(routingPadding);
            recordSelectorLayout.asLayout();
            recordLayout.addChild(new SplitLayout(recordSelectorLayout, this.recordFader));
            recordLayout.asLayout();
            channelLayout.addChild(recordLayout, 25.0f);

            // USB interface: optional label above the channel selector, next to its fader
            ArrayList usbViews = new ArrayList<>();
            float usbPadding = Dimens.unit;
            usbViews.add(this.channelSelector);
            ColumnLayout usbLayout = new ColumnLayout(0.0f, (byte) 0);
            usbLayout.alignment = (byte) 1;
            usbLayout.fill = (byte) 0;
            TextLabel usbLabel = this.usbInterface;
            if (usbLabel != null) {
                PaddingLayout usbLabelLayout = PaflFactory.createFader(usbLabel, 0.0f);
                usbLabelLayout.bottom = 0.0f;
                usbLabelLayout.asLayout();
                usbLayout.addChild(usbLabelLayout);
            }
            PaddingLayout channelSelectorLayout = new PaddingLayout((Overlay) usbViews.get(0));
            channelSelectorLayout.setPadding(usbPadding);
            channelSelectorLayout.asLayout();
            // The USB channel selector is paired with monitorFader.
            usbLayout.addChild(new SplitLayout(channelSelectorLayout, this.monitorFader));
            usbLayout.asLayout();
            channelLayout.addChild(usbLayout, 25.0f);
            channelLayout.addChild(this.monitorSlider, 25.0f);
            channelLayout.addChild(new FixedBox(this.context), 12.0f);
            channelLayout.asLayout();
            distributedLayout.addChild(channelLayout, 1.0f);
            distributedLayout.asLayout();
            // The outer layout takes the group's full bounds, and the nested layouts are
            // positioned within it.
            distributedLayout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        }

        @Override // blob.listeners.IntListener
        public final void onIntChanged(int i) {
            MessageDialog messageDialog = new MessageDialog(this.context);
            // The title uses the zero-based sdSelect value plus one, so a value of 0 reads "Format
            // SD-1?".
            messageDialog.setTitle("Format SD-" + (this.settings.sdSelect.get().intValue() + 1) + "?");
            messageDialog.setMessage("All data will be erased!");
            messageDialog.setCancelButton("No", null);
            // Only "Yes" carries a callback, a TaggedCallback with tag 2 and this panel; "No"
            // passes null.
            messageDialog.setOkButton("Yes", new TaggedCallback(2, this));
            messageDialog.removeFromParent();
        }
    }

    /**
     * Passes the meter view and int straight to Config2.
     */
    public AudioSettingsScreen(AndroidMeterView androidMeterView, int i) {
        super(androidMeterView, i);
    }
}
