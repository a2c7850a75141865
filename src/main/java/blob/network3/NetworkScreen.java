/*
 * Builds the network settings screen. onCreate fetches the session's NetworkSettings, binds each
 * LAN, access-point and Wi-Fi station property to an editor in NetworkForm, and puts the form,
 * wrapped in a NetworkPanel, up as the overlay. NetworkForm lays its fields out in three labelled
 * columns above an Apply button, and shows or hides the Wi-Fi key field as station security
 * changes. The Apply button reports to the form, which forwards to the screen's onIntChanged, and
 * that builds a Yes/No confirmation dialog. The form listens to station security from onCreate
 * until its getRoot unregisters it, and onDestroy disposes the panel.
 */
package blob.network3;

import blob.headamp.ActionDispatcher;
import blob.config.Config2;
import blob.binding7.Callback;
import blob.content.ContentLayout;
import blob.delay.StringEditor;
import blob.f0.Dimens;
import blob.fxpanel.WingMultiView;
import blob.gesture.SimpleActorGroup;
import blob.d5.Holder;
import blob.strip5.InputView;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.listeners.IntListener;
import blob.controls5.BaseListView;
import blob.uihints.AndroidMeterView;
import blob.overlay.Overlay;
import blob.popup.MessageDialog;
import blob.screen.ActivityNavigator;
import blob.settings6.NetworkSettings;
import blob.shapes.StyledArea;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.validate.LengthValidator;
import blob.validate.MaxLengthValidator;

import java.util.ArrayList;

/**
 * Screen controller. panel is built once and reused until onDestroy clears it. networkState holds
 * the settings fetched in the most recent onCreate.
 */
public final class NetworkScreen extends Config2 implements IntListener {
    public NetworkPanel panel;
    public NetworkSettings networkState;

    public NetworkScreen(AndroidMeterView name, int i) {
        super(name, i);
    }

    @Override
    public final void onCreate() {
        navigator.setTitle("Network");
        // A new panel, with a new form and widgets, is built only when none exists, for example on
        // the first onCreate or after onDestroy has set it to null.
        if (panel == null) {
            panel = new NetworkPanel(navigator);
        }
        // The settings come from the current session's data store, looked up by class. Every
        // binding below attaches an editor to a property of its lan, accessPoint or station group.
        networkState = model.currentSession.dataStore.get(NetworkSettings.class);
        NetworkForm form = panel.form;
        NetworkSettings settings = networkState;
        // status is kept on the form so that getRoot can later remove the listener from this same
        // station.security property. The LAN mode list is then bound with the labels Static, DHCP
        // and DHCP-Server.
        form.status = settings;
        ((BaseListView) form.modeSelector.control).bindBands(settings.lan.mode, new String[]{
                "Static", "DHCP", "DHCP-Server"});
        ((StringEditor) form.ipField.control).bindSource(settings.lan.addr);
        ((StringEditor) form.gatewayField.control).bindSource(settings.lan.gateway);
        ((StringEditor) form.subnetField.control).bindSource(settings.lan.mask);
        // access point channels 1..11
        Holder[] holders = new Holder[11];
        // The list index starts at 0 but channel numbers start at 1, hence the offset. Each
        // holder's code matches its label: i = 0 gives withCode(1, "1") and i = 10 gives
        // withCode(11, "11").
        for (int i = 0; i < 11; i++) {
            int line = i + 1;
            holders[i] = Holder.withCode(line, String.valueOf(line));
        }
        ((BaseListView) form.channelSelector.control).bindSourceWithBands(settings.accessPoint.channel, holders);
        ((BaseListView) form.securitySelector.control).bindValueSource(settings.accessPoint.security);
        ((StringEditor) form.ssidField.control).bindSource(settings.accessPoint.ssid);
        ((StringEditor) form.keyField.control).bindSource(settings.accessPoint.key);
        ((BaseListView) form.wifiSecurity.control).bindValueSource(settings.station.security);
        ((StringEditor) form.wifiSsid.control).bindSource(settings.station.ssid);
        ((BaseListView) form.wifiMode.control).bindBands(settings.station.mode, new String[]{"Static", "DHCP"});
        ((StringEditor) form.wifiIp.control).bindSource(settings.station.addr);
        ((StringEditor) form.wifiSubnet.control).bindSource(settings.station.mask);
        ((StringEditor) form.wifiGateway.control).bindSource(settings.station.gateway);
        ((StringEditor) form.wifiKey.control).bindSource(settings.station.key);
        // The form listens for station security changes so that the Wi-Fi key field's visibility
        // and validators follow the chosen security.
        settings.station.security.addListener(form);
        NetworkForm form2 = panel.form;
        // Feeds the current security value through the handler once, with no source, so the key
        // field starts in the correct state before any change arrives.
        form2.onValueChanged(settings.station.security.get(), null);
        // parent must be set before Apply is pressed, because the form's onIntChanged calls
        // through it.
        form2.parent = this;
        navigator.setOverlay(panel);
    }

    @Override
    public final void onDestroy() {
        // The null check lets onDestroy run before any onCreate or a second time. Clearing the
        // field makes the next onCreate build a fresh panel.
        if (panel != null) {
            panel.dispose();
            panel = null;
        }
    }

    @Override
    public final void onIntChanged(int action) {
        // Reached from the form when Apply is pressed; the action value is not read. The dialog's
        // No button has no handler. Its Yes button carries an ActionDispatcher built with code 11
        // and this screen.
        MessageDialog messageDialog = new MessageDialog(navigator);
        messageDialog.setTitle("Apply network settings");
        messageDialog.setMessage("Do you want to apply the network settings?\nThis may cause a short connection loss");
        messageDialog.setCancelButton("No", null);
        messageDialog.setOkButton("Yes", new ActionDispatcher(11, this));
        messageDialog.removeFromParent();
    }

    /**
     * ContentLayout that shows the NetworkItems tabs and holds one NetworkForm child. The form is
     * created with the context set up by the superclass constructor.
     */
    public static final class NetworkPanel extends ContentLayout {
        public final NetworkForm form;

        public NetworkPanel(ActivityNavigator navigator) {
            super(navigator, NetworkItems.getItems());
            NetworkForm networkForm = new NetworkForm(this.context);
            this.form = networkForm;
            addChild(networkForm);
        }

        @Override
        public final void arrange(float x, float y, float width, float height) {
            // The form takes the panel's entire area, so no room is left for other children.
            this.form.setBounds(x, y, width, height);
        }
    }

    /**
     * Widget group holding every network field. As an IntListener it receives Apply presses, and
     * as a Callback<Integer> it receives station security values. parent and status stay null
     * until NetworkScreen.onCreate sets them, so onIntChanged and getRoot depend on onCreate
     * having run.
     */
    public static final class NetworkForm extends SimpleActorGroup implements IntListener, Callback<Integer> {
        public NetworkScreen parent;
        public NetworkSettings status;
        public final StyledArea topBar;
        public final TextLabel lanLabel;
        public final WingMultiView modeSelector;
        public final WingMultiView ipField;
        public final WingMultiView subnetField;
        public final WingMultiView gatewayField;
        public final TextLabel accessPointLabel;
        public final WingMultiView channelSelector;
        public final WingMultiView securitySelector;
        public final WingMultiView ssidField;
        public final WingMultiView keyField;
        public final StyledArea keyBar;
        public final StyledArea wifiBar;
        public final TextLabel wifiLabel;
        public final WingMultiView wifiSecurity;
        public final WingMultiView wifiSsid;
        public final WingMultiView wifiMode;
        public final WingMultiView wifiKey;
        public final WingMultiView wifiIp;
        public final WingMultiView wifiSubnet;
        public final WingMultiView wifiGateway;
        public final InputView applyButton;

        /**
         * Each editor is wrapped in a WingMultiView with a caption. The order of addChild calls
         * below only sets membership; positions come from createDrawable.
         */
        public NetworkForm(ActivityNavigator navigator) {
            super(navigator);
            this.topBar = new StyledArea(this.context);
            this.lanLabel = new TextLabel(this.context, "LAN");
            this.modeSelector = new WingMultiView(this.context, new BaseListView(this.context), "Mode");
            this.ipField = new WingMultiView(this.context, new StringEditor(this.context, "IP"), "IP");
            this.subnetField = new WingMultiView(this.context, new StringEditor(this.context, "Subnet"), "Subnet");
            this.gatewayField = new WingMultiView(this.context, new StringEditor(this.context, "Gateway"), "Gateway");
            this.accessPointLabel = new TextLabel(this.context, "Access Point");
            this.channelSelector = new WingMultiView(this.context, new BaseListView(this.context), "Channel");
            this.securitySelector = new WingMultiView(this.context, new BaseListView(this.context), "Security");
            this.ssidField = new WingMultiView(this.context, new StringEditor(this.context, "SSID"), "SSID");
            this.keyField = new WingMultiView(this.context, new StringEditor(this.context, "Key (min 8 char)"), "Key");
            this.keyBar = new StyledArea(this.context);
            this.wifiBar = new StyledArea(this.context);
            this.wifiLabel = new TextLabel(this.context, "Wifi");
            this.wifiSecurity = new WingMultiView(this.context, new BaseListView(this.context), "Security");
            this.wifiSsid = new WingMultiView(this.context, new StringEditor(this.context, "SSID"), "SSID");
            this.wifiMode = new WingMultiView(this.context, new BaseListView(this.context), "Mode");
            this.wifiKey = new WingMultiView(this.context, new StringEditor(this.context, "Key"), "Key");
            this.wifiIp = new WingMultiView(this.context, new StringEditor(this.context, "IP"), "IP");
            this.wifiSubnet = new WingMultiView(this.context, new StringEditor(this.context, "Subnet"), "Subnet");
            this.wifiGateway = new WingMultiView(this.context, new StringEditor(this.context, "Gateway"), "Gateway");
            this.applyButton = new InputView(this.context, "Apply", 0);
            ((StringEditor) this.ssidField.control).addValidator(new MaxLengthValidator(32));
            // The validator just above limits the access-point SSID to 32 characters. Apply
            // presses go to this form, which relays them to parent.
            this.applyButton.parentListener = this;
            addChild(this.topBar);
            addChild(this.lanLabel);
            addChild(this.modeSelector);
            addChild(this.ipField);
            addChild(this.gatewayField);
            addChild(this.subnetField);
            addChild(this.keyBar);
            addChild(this.accessPointLabel);
            addChild(this.securitySelector);
            addChild(this.channelSelector);
            addChild(this.ssidField);
            addChild(this.keyField);
            addChild(this.wifiBar);
            addChild(this.wifiLabel);
            addChild(this.wifiSecurity);
            addChild(this.wifiKey);
            addChild(this.wifiSsid);
            addChild(this.wifiMode);
            addChild(this.wifiIp);
            addChild(this.wifiSubnet);
            addChild(this.wifiGateway);
            addChild(this.applyButton);
        }

        /**
         * Builds three columns side by side, in the order LAN, access point, Wi-Fi, each by the
         * same steps. The fields are stacked in a ColumnLayout and finished into a list of
         * overlays. A sidebar column gets the section label, then the first finished overlay,
         * padded by the spacing and paired with that section's bar in a SplitLayout. The row of
         * columns is placed above the Apply button in a root column.
         */
        @Override
        public final Overlay createDrawable() {
            ColumnLayout rootColumn = new ColumnLayout(Dimens.spacing, 0);
            ExpandLayout row = new ExpandLayout(Dimens.spacing, 4);
            row.alignment = 1;
            // The order of children here is the order in which the LAN fields appear on screen.
            ColumnLayout group = new ColumnLayout(Dimens.spacing, 0);
            group.addChild(this.modeSelector);
            group.addChild(this.ipField);
            group.addChild(this.subnetField);
            group.addChild(this.gatewayField);
            ArrayList<Overlay> list = blob.fxpanel.ObjectFactory.finishLayout(group);
            float lanSpacing = Dimens.spacing;
            ColumnLayout sidebarColumn = blob.netheader.MultiFactory.addAndCreateEntry(list, group, 0, 0.0f);
            sidebarColumn.alignment = 2;
            sidebarColumn.fill = 0;
            if (this.lanLabel != null) {
                PaddingLayout label = PaflFactory.createFader(this.lanLabel, 0.0f);
                label.bottom = 0.0f;
                label.asLayout();
                sidebarColumn.addChild(label);
            }
            // list.get(0) throws if finishLayout returned an empty list. The padded overlay is
            // paired with topBar, which serves as the LAN column's bar.
            PaddingLayout padding = new PaddingLayout(list.get(0));
            padding.setPadding(lanSpacing);
            padding.asLayout();
            sidebarColumn.addChild(new SplitLayout(padding, this.topBar));
            sidebarColumn.asLayout();
            float width = sidebarColumn.size.x;
            row.addChild(sidebarColumn);
            // Access point fields appear in the order security, SSID, key, channel, which differs
            // from the order in which they were added as children.
            ColumnLayout group2 = new ColumnLayout(Dimens.spacing, 0);
            group2.addChild(this.securitySelector);
            group2.addChild(this.ssidField);
            group2.addChild(this.keyField);
            group2.addChild(this.channelSelector);
            ArrayList<Overlay> list2 = blob.fxpanel.ObjectFactory.finishLayout(group2);
            float accessPointSpacing = Dimens.spacing;
            ColumnLayout sidebarColumn2 = blob.netheader.MultiFactory.addAndCreateEntry(list2, group2, 0, 0.0f);
            sidebarColumn2.alignment = 2;
            sidebarColumn2.fill = 0;
            if (this.accessPointLabel != null) {
                PaddingLayout label2 = PaflFactory.createFader(this.accessPointLabel, 0.0f);
                label2.bottom = 0.0f;
                label2.asLayout();
                sidebarColumn2.addChild(label2);
            }
            PaddingLayout padding2 = new PaddingLayout(list2.get(0));
            padding2.setPadding(accessPointSpacing);
            padding2.asLayout();
            // keyBar plays the same role for the access point column that topBar plays for LAN.
            sidebarColumn2.addChild(new SplitLayout(padding2, this.keyBar));
            sidebarColumn2.asLayout();
            float width2 = sidebarColumn2.size.x;
            row.addChild(sidebarColumn2);
            // The Wi-Fi column stacks seven fields, with security, SSID and key above the address
            // settings.
            ColumnLayout group3 = new ColumnLayout(Dimens.spacing, 0);
            group3.addChild(this.wifiSecurity);
            group3.addChild(this.wifiSsid);
            group3.addChild(this.wifiKey);
            group3.addChild(this.wifiMode);
            group3.addChild(this.wifiIp);
            group3.addChild(this.wifiSubnet);
            group3.addChild(this.wifiGateway);
            ArrayList<Overlay> list3 = blob.fxpanel.ObjectFactory.finishLayout(group3);
            float wifiSpacing = Dimens.spacing;
            ColumnLayout sidebarColumn3 = blob.netheader.MultiFactory.addAndCreateEntry(list3, group3, 0, 0.0f);
            sidebarColumn3.alignment = 2;
            sidebarColumn3.fill = 0;
            if (this.wifiLabel != null) {
                PaddingLayout label3 = PaflFactory.createFader(this.wifiLabel, 0.0f);
                label3.bottom = 0.0f;
                label3.asLayout();
                sidebarColumn3.addChild(label3);
            }
            PaddingLayout padding3 = new PaddingLayout(list3.get(0));
            padding3.setPadding(wifiSpacing);
            padding3.asLayout();
            sidebarColumn3.addChild(new SplitLayout(padding3, this.wifiBar));
            sidebarColumn3.asLayout();
            float width3 = sidebarColumn3.size.x;
            row.addChild(sidebarColumn3);
            // The row is laid out after all three columns are added, and before it goes into the
            // root column, so its size is known when the root is laid out.
            row.asLayout();
            rootColumn.addChild(row);
            rootColumn.addChild(this.applyButton);
            rootColumn.asLayout();
            return rootColumn;
        }

        // shows the wifi key field unless security is off; mode 1 takes a 5..13 character key
        @Override
        public final void onValueChanged(Integer security, Object source) {
            // security must be non-null, because unboxing null throws NullPointerException. When
            // the value is 0, the method returns before touching validators, so the hidden editor
            // keeps whatever was set last. Any value other than 0 or 1 clears the validators; for
            // example, changing from 1 to 2 drops the 5 to 13 length check.
            int value = security.intValue();
            WingMultiView keyView = this.wifiKey;
            if (value == 0) {
                keyView.visible = false;
                return;
            }
            if (security.intValue() == 1) {
                ((StringEditor) keyView.control).setValidators(new LengthValidator(5, 13));
            } else {
                ((StringEditor) keyView.control).setValidators();
            }
            keyView.visible = true;
        }

        @Override
        public final void onIntChanged(int i) {
            // Forwards Apply presses to the owning screen, and fails if parent has not been set by
            // onCreate.
            this.parent.onIntChanged(i);
        }

        @Override
        public final void getRoot() {
            // Runs the superclass logic first, then unregisters the form from the station security
            // property that onCreate subscribed it to, reached through status.
            super.getRoot();
            this.status.station.security.removeListener(this);
        }
    }
}
