/*
 * Main-menu screen that lists saved mixer connection profiles and turns the user's choices into
 * navigation, dialogs or a connection. `onShow` queues its event-bus task, shows the EULA task
 * when needed, rebuilds the profile panel with this screen as its listener, and then tries one
 * automatic connection. Profile actions arrive in `onItemValue`, which edits, connects, opens
 * offline or reports license state. The nested dialog edits a single profile, and bus events 3 and
 * 10 rebuild the list. `GlobalSettings.forceDebug` is shared: it gates autostart and is set once
 * autostart has fired.
 */
package blob.mainmenu;

import blob.binding.Task;
import blob.strip5.SoloButton;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.mixers.SeriesInfo;
import blob.handlers2.PresetActionHandler;
import blob.handlers2.ConnectionSettingsCallback;
import blob.jv.ConnectScreen;
import blob.connection.MixerConnectionPanel;
import blob.connection.MixerSelectPage;
import blob.remote2.CallbackDispatcher;
import blob.connectpages.ModelSelectCallback;
import blob.connectpages.ProfileButtonListener;
import blob.connectpages.ProfileDialogListener;
import blob.remote2.RemoteConnectPage;
import blob.remote2.TaggedRunnable;
import blob.forwarding.ForwardingDevice;
import blob.devson.DevsonException;
import blob.headamp.ActionDispatcher;
import blob.headamp.CommandDispatcher;
import blob.delay.StringEditor;
import blob.events.EventBus;
import blob.layout4.BorderLayout;
import blob.layout4.ExpandLayout;
import blob.listeners.IntListener;
import blob.listeners.ItemValueListener;
import blob.xa0.EventPoster;
import blob.menu3.MenuEntry;
import blob.ju.MixerConnection;
import blob.mixer28.AbstractMixerScreen;
import blob.mixer28.MixerHistoryRecorder;
import blob.netheader.AppConfigurator;
import blob.notify.MixService;
import blob.config.Config2;
import blob.uihints.AndroidMeterView;
import blob.popup.BackupContext;
import blob.popup.BackupExporter;
import blob.popup.ChoicePopup;
import blob.popup.MessageDialog;
import blob.popup.PopupMenu;
import blob.popup.StorageLocationPopup;
import blob.processor.ProcessorFactory;
import blob.profiles.ProfileSaveCallback;
import blob.results.ByteReader;
import blob.scenes.BoundTask;
import blob.screen.ActivityNavigator;
import blob.session.KeyFilter;
import blob.session.SessionStarter;
import blob.events.StageView;
import blob.f0.Dimens;
import blob.surround.TaskRunner;
import blob.textlabel.TextLabel;
import blob.timing2.BlockingTask;
import blob.routing19.TransportAdapter;
import blob.ui3.Widget;
import blob.pref.StringValue;
import blob.pref.ValueHolder;
import blob.file.VersionInfo;
import blob.gainmix.ViewModelWrapper;

import java.io.IOException;
import java.util.List;

import org.dranevik.mixingstation.core.settings.global.GlobalSettings;
import org.dranevik.mixingstation.core.settings.global.MixerConnectionHistory;
import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;
import org.dranevik.mixingstation.gdx.popups.app.GAboutMsPopup;
import org.dranevik.ms.android.MsAndroidLauncher;

public class MainMenuScreen extends Config2 implements IntListener, ItemValueListener<MixerConnectionSettings>, EventBus.Handler2 {
    /**
     * Key events are filtered through this queue in `acceptsKey` and `onKeyUp`.
     */
    public final KeyFilter taskQueue = new KeyFilter(new PresetActionHandler(2, this));
    /**
     * Replaced on every `refreshConnectionList`, which disposes the previous panel first.
     */
    public MixerSelectPage connectionPanel;
    public final MsAndroidLauncher launcher;

    /**
     * Popup that edits one connection profile: the name, the mixer-specific editor panel, and two
     * buttons. It writes changes into the settings object it was given.
     */
    public static final class ConnectionProfileDialog extends PopupMenu {
        /**
         * Null when the profile can't be deleted; in that case no Delete item is offered, so
         * `onAction(0)` is not reached through the menu.
         */
        public final ItemValueListener<MixerConnectionSettings> deleteListener;
        public final TextLabel nameLabel = new TextLabel(this.context, "Name:");
        public final StringEditor nameField = new StringEditor(this.context, "Name");
        public final StringValue nameValue = ValueHolder.createString("");
        public final SoloButton saveButton = new SoloButton(this.context, "Save");
        public final SoloButton saveConnectButton = new SoloButton(this.context, "Save & Connect");
        public final ItemValueListener<MixerConnectionSettings> saveListener;
        public final MixerConnectionSettings profileSettings;
        public final MixerConnectionPanel editorPanel;

        public ConnectionProfileDialog(ActivityNavigator activityNavigator, MixerConnectionSettings mixerConnectionSettings, ConnectionSettingsCallback itemValueListener, ItemValueListener itemValueListener2) {
            super(activityNavigator);
            this.deleteListener = itemValueListener;
            this.saveListener = itemValueListener2;
            this.profileSettings = mixerConnectionSettings;
            setTitle("Edit connection profile");
            String str = mixerConnectionSettings.name;
            // The name value starts empty unless the profile already has a name.
            if (str != null) {
                this.nameValue.transfer(str, this, this.nameValue);
            }
            this.nameField.bindSource(this.nameValue);
            // The editor panel is chosen by the profile's console id and filled with its current
            // settings.
            ForwardingDevice forType = ForwardingDevice.forType(mixerConnectionSettings.consoleId);
            this.editorPanel = forType.createConnectionPanel(activityNavigator);
            this.editorPanel.applySettings(mixerConnectionSettings, forType);
            // The index values 0 and 1 tell the two buttons apart, since both get an equivalent
            // listener.
            this.saveButton.index = 0;
            this.saveConnectButton.index = 1;
            this.saveButton.inputListener = new ProfileButtonListener(1, this);
            this.saveConnectButton.inputListener = new ProfileButtonListener(1, this);
            addChild(this.nameLabel);
            addChild(this.nameField);
            addChild(this.editorPanel);
            addChild(this.saveButton);
            addChild(this.saveConnectButton);
        }

        @Override
        public final void setPanelActive(boolean z) {
            // Deactivating saves the editor panel and then the trimmed name into the settings. If
            // saving throws `DevsonException`, the name is left unchanged and the panel still
            // deactivates.
            if (!z) {
                try {
                    this.editorPanel.saveSettings();
                } catch (DevsonException e) {
                    super.setPanelActive(z);
                    return;
                }
                String trim = this.nameValue.value.trim();
                this.profileSettings.name = trim;
            }
            super.setPanelActive(z);
        }

        @Override
        public final void addItems(MenuEntry menuEntry) {
            if (this.deleteListener != null) {
                menuEntry.addItem("Delete", 0, 0, "trash");
            }
        }

        @Override
        public final float computeHeight(float f, float f2) {
            // Height is the editor's height plus three row heights for the name and button rows.
            return this.editorPanel.getMetrics().y + (Dimens.rowHeight * 3.0f);
        }

        @Override
        public final float computeWidth(float f, float f2) {
            // Width is the editor's width plus 17 column widths for the name column to its left.
            return this.editorPanel.getMetrics().x + (Dimens.columnWidth * 17.0f);
        }

        @Override
        public final void layoutItems(float f, float f2, float f3, float f4) {
            // The outer layout puts the name label above its field in the left column, the editor
            // in the centre and the button row at the bottom, and the nested name layout's
            // preferred height is 0.7 rows.
            BorderLayout g = new BorderLayout(Dimens.spacing);
            BorderLayout g2 = new BorderLayout(Dimens.spacing);
            g2.topChild = this.nameLabel;
            g2.centerChild = this.nameField;
            g2.preferredSize.y = Dimens.rowHeight * 0.7f;
            g.leftChild = g2;
            g.centerChild = this.editorPanel;
            ExpandLayout g3 = new ExpandLayout(Dimens.spacing, 2);
            // The second button is set to 1.5 button widths before the two are added to the
            // two-slot expand layout.
            this.saveConnectButton.position.x = Dimens.buttonWidth * 1.5f;
            g3.add(this.saveButton);
            g3.add(this.saveConnectButton);
            g3.asLayout();
            g.bottomChild = g3;
            g.setBounds(f, f2, f3, f4);
        }

        @Override
        public final void onAction(int i, Widget widget) {
            // Action 0 is the Delete item: the profile goes to the delete listener and the dialog
            // closes; other actions use the default handling.
            if (i == 0) {
                MixerConnectionSettings mixerConnectionSettings = this.profileSettings;
                this.deleteListener.onItemValue(0, mixerConnectionSettings);
                dismiss();
                return;
            }
            super.onAction(i, widget);
        }
    }

    public MainMenuScreen(AndroidMeterView androidMeterView) {
        super(androidMeterView, 1);
        this.lockMode = 4;
        this.launcher = androidMeterView.launcher;
    }

    @Override
    public final void addMenuItems(MenuEntry menuEntry) {
        MenuEntry addSubmenu = menuEntry.addSubmenu(0, "Setup", "gear");
        addSubmenu.addItem("Global", 1, 0, null);
        addSubmenu.addItem("Network", 6, 0, null);
        addSubmenu.addItem("Licenses", 3, 0, null);
        MenuEntry addSubmenu2 = addSubmenu.addSubmenu(0, "Backup / Restore Settings", null);
        addSubmenu2.addItem("Create Backup", 4, 2, null);
        addSubmenu2.addItem("Restore", 5, 2, null);
        AppConfigurator.primaryCache.getClass();
        MenuEntry addSubmenu3 = menuEntry.addSubmenu(0, "Help", null);
        addSubmenu3.addItem("Open Manual", 2, 0, null);
        addSubmenu3.addItem("About", 12, 0, null);
    }

    @Override
    public final boolean onBackPressed() {
        // Back starts a `SessionStarter` and returns true, so the press is consumed here.
        new SessionStarter(this.controller).start();
        return true;
    }

    @Override
    public void onShow() {
        // Registration with the event bus is queued on its scheduler rather than run at once, and
        // `onHide` queues the matching task.
        this.controller.setSubtitle("Mixing Station");
        this.controller.setTitle(null);
        MixService mixService = this.mixService;
        EventBus bus = mixService.eventHub;
        bus.scheduler.post(new BoundTask(3, bus, this));
        // The EULA task is posted to the main thread only while the EULA is not yet accepted.
        if (!mixService.globalSettings.eulaAccepted) {
            new BlockingTask(new TaskRunner(1, this)).postToMainThread();
        }
        // The profile list is rebuilt before autostart, so it is in place even when autostart
        // navigates away.
        refreshConnectionList();
        try {
            if (false) {
                throw (IOException) null;
            }
            connectAutostart();
        } catch (IOException e) {
            // Autostart failures are reported through the event poster instead of interrupting the
            // screen.
            EventPoster.post(1, "Autostart failed: " + e.getMessage());
        }
    }

    @Override
    public final boolean isTransparent() {
        return false;
    }

    @Override
    public final void onHide() {
        MixService mixService = this.mixService;
        EventBus bus = mixService.eventHub;
        // Both tasks are posted, so their effects happen after `onHide` returns.
        bus.scheduler.post(new Task(1, bus, this));
        mixService.eventBus.post(new TaggedRunnable(2, this));
    }

    @Override
    public final boolean isBackAllowed() {
        return false;
    }

    public final void connectAutostart() {
        // Autostart runs only while `forceDebug` is false and sets it to true once it navigates,
        // so it fires at most once per run.
        if (!GlobalSettings.forceDebug) {
            MixService mixService = this.mixService;
            GlobalSettings globalSettings = mixService.globalSettings;
            int i = globalSettings.autostartConsoleId;
            String str = globalSettings.autostartHostname;
            // A negative autostart console id means autostart is off.
            if (i >= 0) {
                mixService.getClass();
                String name = ForwardingDevice.forType(i).delegate.getName();
                // An empty hostname is treated like no hostname.
                if (str != null && str.isEmpty()) {
                    str = null;
                }
                // Find the catalog model whose name matches the autostart console
                SeriesInfo[] series = MixerModel.createRegistry().series;
                MixerModel mixerModel = null;
                // The first 13 series are searched in order, and the first model whose name
                // matches case-insensitively wins; no match means no connection.
                for (int i2 = 0; i2 < 13; i2++) {
                    MixerModel[] mixerModelArr = series[i2].handlers;
                    int length = mixerModelArr.length;
                    int i3 = 0;
                    while (true) {
                        if (i3 >= length) {
                            break;
                        }
                        MixerModel mixerModel2 = mixerModelArr[i3];
                        if (name.equalsIgnoreCase(mixerModel2.name)) {
                            mixerModel = mixerModel2;
                            break;
                        }
                        i3++;
                    }
                    if (mixerModel != null) {
                        break;
                    }
                }
                if (mixerModel != null) {
                    this.screen.attachProject(ForwardingDevice.forType(mixerModel.getSortOrder()));
                    // A fresh settings object is built from the matched model's sort order and the
                    // autostart hostname.
                    MixerConnectionSettings mixerConnectionSettings = new MixerConnectionSettings();
                    mixerConnectionSettings.consoleId = mixerModel.getSortOrder();
                    mixerConnectionSettings.hostname = str;
                    MixerConnectionHistory mixerConnectionHistory = mixService.globalSettings.mixerHistory;
                    int consoleId = mixerModel.getSortOrder();
                    MixerConnectionSettings mixerConnectionSettings2 = null;
                    // The first history entry with the same console id supplies mix targets and
                    // extra settings, which are appended to the fresh settings.
                    for (MixerConnectionSettings mixerConnectionSettings3 : mixerConnectionHistory.entries) {
                        if (mixerConnectionSettings3.consoleId == consoleId) {
                            mixerConnectionSettings2 = mixerConnectionSettings3;
                            break;
                        }
                    }
                    if (mixerConnectionSettings2 != null) {
                        mixerConnectionSettings.mixTargets.addAll(mixerConnectionSettings2.mixTargets);
                        mixerConnectionSettings.extraSettings.putAll(mixerConnectionSettings2.extraSettings);
                    }
                    GlobalSettings.forceDebug = true;
                    this.controller.navigate(new ConnectScreen(this.meterView, mixerConnectionSettings));
                }
            }
        }
    }

    @Override
    public final void onItemValue(int action, MixerConnectionSettings settings) {
        // Action 6 opens the profile editor, wiring a delete callback and a save callback; the
        // settings object is edited in place.
        if (action == 6) {
            ActivityNavigator nav = this.controller;
            ConnectionSettingsCallback deleteCallback = new ConnectionSettingsCallback(1, this, settings);
            ProfileSaveCallback saveCallback = new ProfileSaveCallback(3, this);
            ConnectionProfileDialog dialog = new ConnectionProfileDialog(nav, settings, deleteCallback, saveCallback);
            dialog.enableListener = new ProfileDialogListener(1, this);
            dialog.removeFromParent();
            return;
        }
        // Action 4 shows license status. Code 2 shows the load error with Retry and Open-licenses
        // buttons, code 0 shows a please-wait message, and any other code opens component 53.
        if (action == 4) {
            ByteReader loadResult = this.screen.createScreenModel().status;
            int code = loadResult.code;
            if (code == 2) {
                ActivityNavigator activityNavigator = this.controller;
                String str = "Loading your licenses has failed:\n" + ((Exception) loadResult.error).getMessage();
                MessageDialog messageDialog = new MessageDialog(activityNavigator, str);
                messageDialog.setCancelButton("Retry", new ActionDispatcher(3, this));
                messageDialog.setOkButton("Open licenses", new CommandDispatcher(2, this));
                messageDialog.titleLabel.setText("License restore");
                messageDialog.removeFromParent();
                return;
            }
            if (code == 0) {
                ActivityNavigator activityNavigator2 = this.controller;
                MessageDialog messageDialog2 = new MessageDialog(activityNavigator2, "Your licenses are being loaded, please wait");
                messageDialog2.setOkButton("Ok", null);
                messageDialog2.titleLabel.setText("License restore");
                messageDialog2.removeFromParent();
                return;
            }
            this.controller.navigate(this.screen.createComponent(53));
            return;
        }
        // Tunnelled profiles are opened through the remote connect page
        String tunnelMode = settings.tunnelMode;
        // A profile with a tunnel mode skips the attach-and-connect path below and goes to the
        // remote connect page with the saved settings.
        if (tunnelMode != null) {
            RemoteConnectPage remoteConnectPage = new RemoteConnectPage(this.meterView);
            remoteConnectPage.savedSettings = settings;
            this.controller.navigate(remoteConnectPage);
            return;
        }
        AbstractMixerScreen mixerScreen = this.screen;
        int consoleId = settings.consoleId;
        this.mixService.getClass();
        // Every remaining action attaches the project for the profile's console before branching,
        // even one that is then ignored.
        mixerScreen.attachProject(ForwardingDevice.forType(consoleId));
        // Action 2 opens the mixer offline. With more than one input model, the user picks a model
        // from a choice popup; otherwise the first one is loaded, so the input list must not be
        // empty.
        if (action == 2) {
            MixerConnection mixerConnection = new MixerConnection(settings);
            boolean busProcessing = this.mixService.globalSettings.busProcessing;
            // The bus-processing setting decides whether the connection's targets are allowed.
            mixerConnection.targets.allowed = busProcessing;
            MixerHistoryRecorder mixerHistoryRecorder = new MixerHistoryRecorder(this.controller, this.mixService, mixerScreen, mixerConnection);
            List list = mixerScreen.project.getInputs();
            if (list.size() > 1) {
                String[] strArr = new String[list.size()];
                for (int i3 = 0; i3 < strArr.length; i3++) {
                    strArr[i3] = ((Option) list.get(i3)).label;
                }
                ModelSelectCallback selectCallback = new ModelSelectCallback(2, mixerHistoryRecorder, list);
                new ChoicePopup(mixerHistoryRecorder.context, "Select model", strArr, selectCallback).removeFromParent();
                return;
            }
            mixerHistoryRecorder.loadConsoleData((Option) list.get(0));
            return;
        }
        // Only actions 1 and 5 connect; any other action ends here.
        if (action != 1 && action != 5) {
            return;
        }
        // Without recording support the user is offered to buy or import a license, or to continue
        // in trial mode through `ActionCallback` kind 0, which starts the trial timer and then
        // connects.
        if (!mixerScreen.supportsRecording()) {
            ActivityNavigator activityNavigator3 = this.controller;
            MessageDialog messageDialog3 = new MessageDialog(activityNavigator3, "No license for this mixer found.\nYou can continue in trial mode, which will disconnect after 10 minutes.");
            messageDialog3.setTitle("License missing");
            messageDialog3.setOkButton("Buy/import license", new CallbackDispatcher(4, this));
            messageDialog3.setCancelButton("Continue in trial mode", new ActionCallback(0, this, settings));
            messageDialog3.removeFromParent();
            return;
        }
        this.controller.navigate(new ConnectScreen(this.meterView, settings));
    }

    public final void showNewMixerDialog(int i) {
        // Builds an empty profile for the chosen console type, set to the device's sort order.
        this.mixService.getClass();
        ForwardingDevice forType = ForwardingDevice.forType(i);
        MixerConnectionSettings mixerConnectionSettings = new MixerConnectionSettings();
        mixerConnectionSettings.consoleId = forType.delegate.getSortOrder();
        // No delete listener is passed, so the new-mixer dialog offers no Delete item. The save
        // listener adds the profile to history first, then position 0 opens it offline (action 2)
        // and any other position connects (action 1).
        ConnectionProfileDialog dialog = new ConnectionProfileDialog(this.controller, mixerConnectionSettings, null, new ItemValueListener() {
            @Override
            public final void onItemValue(int position, Object item) {
                MixerConnectionSettings settings = (MixerConnectionSettings) item;
                MainMenuScreen screen = MainMenuScreen.this;
                screen.mixService.globalSettings.mixerHistory.addEntry(settings);
                if (position == 0) {
                    screen.onItemValue(2, settings);
                    return;
                }
                screen.onItemValue(1, settings);
            }
        });
        dialog.setTitle("New Mixer");
        dialog.saveButton.setText("Offline");
        dialog.saveConnectButton.setText("Connect");
        dialog.removeFromParent();
    }

    public final void refreshConnectionList() {
        MixerConnectionHistory mixerConnectionHistory = this.mixService.globalSettings.mixerHistory;
        AbstractMixerScreen abstractMixerScreen = this.screen;
        // A placeholder empty processor factory is installed only when no engine exists yet.
        if (abstractMixerScreen.engine == null) {
            abstractMixerScreen.engine = new ProcessorFactory.EmptyProcessorFactory(new ViewModelWrapper(this.meterView));
        }
        VersionInfo versionInfo = new VersionInfo(this.launcher);
        MixerSelectPage previousPanel = this.connectionPanel;
        if (previousPanel != null) {
            previousPanel.dispose();
        }
        // The license status is read before the new panel is built and checked afterwards, so a
        // failed load shows an error over the fresh list.
        ByteReader loadResult = abstractMixerScreen.createScreenModel().status;
        // This screen serves as every listener of the panel, so its selections come back to
        // `onIntChanged` and `onItemValue`.
        this.connectionPanel = new MixerSelectPage(this.controller, mixerConnectionHistory, this, this, this);
        this.connectionPanel.header.setText(versionInfo.toString());
        this.controller.setOverlay(this.connectionPanel);
        if (loadResult.code == 2) {
            MessageDialog.showError(this.controller, "License restore", ((Exception) loadResult.error).getMessage());
        }
    }

    @Override
    public final void onIntChanged(int i) {
        // -1 opens component 77; any other value is taken as a console type for the new-mixer
        // dialog.
        if (i == -1) {
            ActivityNavigator activityNavigator = this.controller;
            activityNavigator.navigate(activityNavigator.app.getComponent(77));
            return;
        }
        showNewMixerDialog(i);
    }

    @Override
    public final boolean onMenuSelected(int action, Widget widget) {
        if (action == 11) {
            StageView where = this.controller.context;
            where.getClass();
            if (where instanceof StageView.NullStageView) {
                this.controller.context.getClass();
            }
            return true;
        }
        if (action == 12) {
            new GAboutMsPopup(this.controller).removeFromParent();
            return true;
        }
        if (action == 10) {
            this.controller.reload();
            return true;
        }
        if (action == 4) {
            ActivityNavigator nav = this.controller;
            BackupContext backupContext = new BackupContext(nav);
            new StorageLocationPopup(nav, "Export backup to", new BackupExporter(backupContext)).removeFromParent();
            return true;
        }
        if (action == 5) {
            ActivityNavigator nav = this.controller;
            BackupContext backupContext = new BackupContext(nav);
            new StorageLocationPopup(nav, "Restore from", new TransportAdapter(2, backupContext)).removeFromParent();
            return true;
        }
        if (action == 1) {
            this.controller.navigate(this.screen.createComponent(44));
            return true;
        }
        if (action == 6) {
            this.controller.navigate(this.screen.createComponent(43));
            return true;
        }
        if (action == 2) {
            // The manual URL is the license client's base value with "/openPage/manual" appended.
            AppConfigurator.net.openUrl(this.mixService.licenseClient.floatBuffer + "/openPage/manual");
            return true;
        }
        if (action == 3) {
            this.controller.navigate(this.screen.createComponent(53));
            return true;
        }
        return false;
    }

    @Override
    public final boolean acceptsKey(int i) {
        // Key handling is delegated to the key filter, and `onKeyUp` always reports the key as
        // consumed.
        return this.taskQueue.accepts(i);
    }

    @Override
    public final boolean onKeyUp(int i) {
        this.taskQueue.release(i);
        return true;
    }

    @Override
    public final void handle(int i, Object obj, Object obj2) {
        // Events 10 and 3 both rebuild the profile list; every other event is ignored.
        if (i == 10) {
            refreshConnectionList();
            return;
        }
        if (i == 3) {
            refreshConnectionList();
        }
    }
}
