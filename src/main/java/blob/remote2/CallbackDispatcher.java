/*
 * Routes many unrelated UI and network callbacks through one class: `kind` picks the behaviour and
 * `target` is cast to the object that behaviour works on. Methods that switch on `kind` share one
 * object across several screens, and the rest assume a single target type and ignore `kind`. If
 * `kind` and `target` don't match, the call fails with ClassCastException at the first cast. The
 * `run` method is the heaviest part. It makes three HTTP requests against the Boxcast socket URL,
 * parses each body into DTOs, and links every mixer connection to its agent before returning the
 * connection list.
 */
package blob.remote2;


import blob.gesture.ActorGroup;
import blob.webclient.AsyncTask;
import blob.webclient.HttpStatusException;
import blob.timing2.BlockingTask;
import blob.boxcast.BoxcastAuth;
import blob.screens.ChannelScreen;
import blob.commands.DialogCommand;
import blob.common2.CommonUtil;
import blob.curve.CubicCurve;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.devson.ValueCodec;
import blob.popup.SearchPopupMenu;
import blob.popup.SettingsImporter;
import blob.eq3.EqBandTypeBase;
import blob.xa0.EventPoster;
import blob.rf.FieldGroup;
import blob.dialog.DialogFactory;
import blob.util2.Supplier;
import blob.wireless2.SearchHost;
import blob.http.HttpClient;
import blob.http.IndexedValue;
import blob.slider.listener.IndexListener;
import blob.slider.listener.NameFilter;
import blob.presetgrid.Trigger;
import blob.param.curve.HasLabel;
import blob.layouts.CustomLayoutScreen;
import blob.layouts.LayoutEditorScreen;
import blob.listeners.EnableListener;
import blob.listeners.IntListener;
import blob.listing.ComparatorProvider;
import blob.mainmenu.MainMenuScreen;
import blob.messages3.EevtMessage;
import blob.midi3.MidiDevicesPage;
import blob.param4.Parameter2;
import blob.jv.PasswordPage;
import blob.settings3.SettingsScreen;
import blob.settings3.SortComparator;
import blob.handlers2.PresetActionHandler;
import blob.routing13.SourceBuilder;
import blob.scenes.OfflineScenesScreen;
import blob.orientation.AbstractScreen;
import blob.mixer28.AbstractMixerScreen;
import blob.layers.SendSetupPage;
import blob.session6.SessionController;
import blob.settings.ChannelStripScreen;
import blob.settings.SettingsPanel;
import blob.signal.SlotGroup;
import blob.sync.actions.AppSettingsLoadedCallback;
import blob.sync.actions.SyncContext;
import blob.table.ColumnComparator;
import blob.table.SelectableTable;
import blob.rfdevices.RfDevicePanel;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.dranevik.mixingstation.core.data.console.impl.yamaha.dm3.network.actions.SaveSceneDto;
import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripsConfig;
import org.dranevik.mixingstation.gdx.app.customization.chs.ChannelStripItems;
import org.dranevik.mixingstation.mirror.boxcast.dto.AgentDto;
import org.dranevik.mixingstation.mirror.boxcast.dto.MixerConnectionDto;

public final class CallbackDispatcher implements AsyncTask.Work, NameFilter, EnableListener, IntListener,
        SourceBuilder.IndexMapper, IndexListener, HasLabel, ComparatorProvider, AsyncTask.TaskCallback,
        blob.util2.Action.BiConsumer, Supplier.Mapper {

    /**
     * Selects the branch in `onEnable`, `accepts` and `onIntChanged`; every other callback method
     * ignores it.
     */
    public final int kind;
    /**
     * Must be an instance of the type the chosen branch casts to; nothing checks this in the
     * constructor, so a wrong pairing surfaces only when the callback fires.
     */
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onEnable(boolean loading) {
        // Kind 2 runs the trigger whatever the flag says. Kind 6 cancels the loader's setter, and
        // the default branch refreshes the send setup page, but both act only when `loading` is
        // false.
        switch (kind) {
            case 2:
                Trigger trigger = (Trigger) target;
                trigger.execute();
                return;
            case 6:
                OfflineScenesScreen.SceneLoader sceneLoader = (OfflineScenesScreen.SceneLoader) target;
                if (!loading) {
                    sceneLoader.setter.cancel();
                    return;
                }
                return;
            case 8:
                // The MIDI page's "New device" editor closed: reload the device list, as its edit twin does.
                ((MidiDevicesPage) target).refreshDevices();
                return;
            // Reached by every kind except 2, 6 and 8.
            default:
                SendSetupPage sendSetupPage = (SendSetupPage) target;
                if (!loading) {
                    sendSetupPage.refreshValues();
                    return;
                }
                return;
        }
    }

    @Override
    public void onIndexChanged(int idx) {
        // Ignores `kind` and forwards the index unchanged to the password dialog's int handler.
        PasswordPage.PasswordDialog passwordDialog = (PasswordPage.PasswordDialog) target;
        passwordDialog.onIntChanged(idx);
    }

    @Override
    public boolean accepts(String text) {
        // Kind 1 treats the entered text as a scene name to save, and every other kind treats it
        // as a layout password. Every path returns true, including a wrong password.
        switch (kind) {
            case 1:
                AbstractScreen offlineScenesScreen = (OfflineScenesScreen) target;
                // The popup is titled and made inactive before it is shown; the background job
                // below holds a reference to it and dismisses it when done.
                SearchPopupMenu sp = new SearchPopupMenu(offlineScenesScreen.controller);
                sp.setTitle("Saving...");
                sp.setSearchText("Saving scene");
                sp.setActive(false);
                sp.showSearch();
                sp.removeFromParent();
                OfflineScenesScreen screen = (OfflineScenesScreen) offlineScenesScreen;
                // Saving runs on the shared executor, so `accepts` returns before the scene file
                // is written.
                CommonUtil.environment.getExecutor().submit(() -> {
                    // The scene is written under the entered name, the list is rescanned, and the
                    // popup closes on the main thread even when the save failed.
                    try {
                        screen.sceneStore.saveScene(screen.mixer, text);
                    } catch (java.io.FileNotFoundException e) {
                        // Only FileNotFoundException is caught here; the rescan and dismiss still
                        // run after it is reported.
                        EventPoster.post(0, e.getMessage());
                    }
                    new blob.scenes.SceneTask(0, screen).run();
                    new BlockingTask(sp::dismiss).runOnMainThread();
                });
                return true;
            default:
                CustomLayoutScreen layoutScreen = (CustomLayoutScreen) target;
                if (layoutScreen.layout.settings.checkPassword(text)) {
                    layoutScreen.navigator.reload();
                    return true;
                }
                // A wrong password posts a message but leaves the screen as it is, without
                // reloading.
                EventPoster.post(0, "Wrong password");
                return true;
        }
    }

    @Override
    public Comparator comparatorFor(int columnIndex, boolean ascending) {
        // Column 2 always sorts with `SortComparator(0)` and ignores `ascending`; every other
        // column gets a ColumnComparator over the settings item table.
        SettingsScreen settingsScreen = (SettingsScreen) target;
        if (columnIndex == 2) {
            return new SortComparator(0);
        }
        SelectableTable table = settingsScreen.itemList;
        return new ColumnComparator(table, columnIndex, ascending);
    }

    /**
     * This method and the other empty callbacks below (start, finish, HTTP error, cancel,
     * interrupt) deliberately do nothing, so those task events are dropped.
     */
    @Override
    public void onIoError(IOException exception) {
    }

    @Override
    public void onIntChanged(int idx) {
        // Kinds 3, 4, 8, 9, 15, 16 and 18 each have their own branch, and any other kind is
        // treated as an RF device panel.
        switch (kind) {
            case 3:
                ChannelScreen.ChannelListPanel channelListPanel = (ChannelScreen.ChannelListPanel) target;
                // idx must be a valid row index; the list scrolls to slot 0 of that row.
                channelListPanel.titleLabel.scrollToActor(((SlotGroup) channelListPanel.channelRows.get(idx)).slots[0]);
                return;
            case 4:
                AbstractScreen mainMenuScreen = (MainMenuScreen) target;
                // The destination is whatever component the mixer screen context builds for id 53,
                // pushed through the screen's controller.
                mainMenuScreen.controller.navigate(((AbstractMixerScreen) mainMenuScreen.context).createComponent(53));
                return;
            case 8:
                // Order matters: the panel is emptied (when present), both item lists are cleared,
                // the config is reset and the items rebuilt. Only then is the settings node reread
                // and the strip page reopened.
                ChannelStripScreen stripScreen = (ChannelStripScreen) target;
                ActorGroup group = stripScreen.panel;
                if (group != null) {
                    group.clearChildren();
                }
                ChannelStripItems channelStripItems = stripScreen.stripItems;
                ChannelStripsConfig channelStripsConfig = channelStripItems.config;
                channelStripsConfig.items.clear();
                channelStripItems.stripItems.clear();
                channelStripsConfig.resetItems();
                channelStripItems.rebuildItems();
                stripScreen.appNode = stripScreen.appSettings.getSettings();
                stripScreen.openStripPage();
                return;
            case 9:
                SettingsPanel settingsPanel = (SettingsPanel) target;
                // Index 1 opens a dialog by posting DialogCommand kind 4 to the main thread. Any
                // other index asks the sync context to reload app settings.
                if (idx == 1) {
                    DialogFactory dialogFactory = settingsPanel.navigator.stage.layoutRoot;
                    new BlockingTask(new DialogCommand(4, dialogFactory)).postToMainThread();
                    return;
                } else {
                    SyncContext syncContext = settingsPanel.settingsSync;
                    SyncContext.Requests executor = syncContext.executor;
                    // A null client fails here, before the settings fetch is queued.
                    Objects.requireNonNull(syncContext.client);
                    // The request goes through the sync executor, and AppSettingsLoadedCallback
                    // receives the result.
                    executor.execute(new PresetActionHandler(16, syncContext.client), new AppSettingsLoadedCallback(syncContext, 0, null));
                    return;
                }
            case 15:
                ((LayoutEditorScreen.LayoutSettingsDialog) target).saveLayout();
                return;
            case 16:
                ((MidiDevicesPage.DeviceEditor) target).autoDetectProtocol(false);
                return;
            case 18:
                SessionController sessionController = (SessionController) target;
                sessionController.connection.mixerConnection.disconnect();
                return;
            default:
                // In the default branch `idx` is a channel number, not a list position.
                RfDevicePanel rfDevicePanel = (RfDevicePanel) target;
                FieldGroup[] fieldGroups = rfDevicePanel.wirelessSource.vendors;
                SearchHost selectedHost = null;
                // The labeled break leaves both loops at the first entry whose channel equals
                // `idx`, so earlier vendor groups win over later ones. If nothing matches,
                // `selectedHost` stays null and is passed on as null.
                search:
                for (FieldGroup fieldGroup : fieldGroups) {
                    for (SearchHost searchHost : fieldGroup.entries) {
                        if (searchHost.getChannel() == idx) {
                            selectedHost = searchHost;
                            break search;
                        }
                    }
                }
                new RfDevicePanel.AddDeviceView(rfDevicePanel.navigator, selectedHost, rfDevicePanel.wirelessSource).removeFromParent();
                return;
        }
    }

    @Override
    public void accept(Object obj, Object obj2) {
        // `obj2` is ignored, and `obj` must be a SaveSceneDto.
        blob.dm3.ParamWriter controller = (blob.dm3.ParamWriter) target;
        SaveSceneDto saveSceneDto = (SaveSceneDto) obj;
        // Title and comment have spaces escaped as "\ " because the fields are themselves
        // separated by spaces. For example, scene 3 named "Main Mix" with comment "Live set"
        // becomes "NUMBER:3 TITLE:Main\ Mix COMMENT:Live\ set".
        EevtMessage command = EevtMessage.create("EditScene",
                "NUMBER:" + saveSceneDto.sceneNumber + " TITLE:" + saveSceneDto.name.replace(" ", "\\ ") + " COMMENT:"
                + saveSceneDto.comment.replace(" ", "\\ "));
        // The encoded message bytes go straight to the controller's port.
        controller.port.send(command.encode().data);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public Object get(Object obj) {
        // `obj` must be a Float; it is unboxed and passed to the curve's evaluate, and the result
        // is returned boxed.
        return ((CubicCurve) target).evaluate((Float) obj);
    }

    @Override
    public int map(SourceBuilder.SourceContext sourceContext) {
        // Returns the counter's current value and then increments it, so mappers sharing one
        // AtomicInteger that starts at 0 hand out 0, 1, 2 and so on, even across threads.
        AtomicInteger atomicInteger = (AtomicInteger) target;
        return atomicInteger.getAndIncrement();
    }

    @Override
    public void onHttpError(HttpStatusException httpStatusException) {
    }

    @Override
    public void onSuccess(Object obj) {
        // `obj` must be a File, which is imported as a settings zip with null as the second
        // argument.
        SyncContext syncContext = (SyncContext) target;
        File file = (File) obj;
        new SettingsImporter(syncContext.context, syncContext.hub).importZip(file, null);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onInterrupted() {
    }

    @Override
    public Parameter2 getLabel() {
        // The switch has only a default, so every kind returns the Q bands of the EQ band type.
        switch (kind) {
            default:
                return ((EqBandTypeBase) target).createQBands();
        }
    }

    @Override
    public Object run() throws HttpStatusException, IOException {
        // The three lists are fetched in a fixed order: encoders, agents, then mixer connections.
        // Each response passes `checkStatus` before it is parsed, and any HttpStatusException or
        // IOException propagates and abandons the whole fetch.
        BoxcastAuth boxcastAuth = (BoxcastAuth) target;
        HttpClient httpClient = boxcastAuth.headers;
        String socketUrl = boxcastAuth.socketUrl;
        IndexedValue encodersResponse = httpClient.get(socketUrl + "/account/encoders");
        BoxcastAuth.checkStatus(encodersResponse);
        Reader encodersReader = new StringReader((String) encodersResponse.value);
        Devson devson = boxcastAuth.http;
        DevsonValue encodersValue = ValueCodec.parseValue(encodersReader, devson, (char) encodersReader.read());
        ArrayList encoders = new ArrayList<>();
        for (DevsonObject devsonObject : encodersValue.getObjects()) {
            AgentDto agentDto = new AgentDto();
            // Each parsed object is handed to `BoxcastAuth.serialize` together with a new
            // AgentDto, and that DTO is then collected.
            BoxcastAuth.serialize(devsonObject, agentDto);
            encoders.add(agentDto);
        }
        IndexedValue agentsResponse = httpClient.get(socketUrl + "/account/agents");
        BoxcastAuth.checkStatus(agentsResponse);
        Reader agentsReader = new StringReader((String) agentsResponse.value);
        DevsonValue agentsValue = ValueCodec.parseValue(agentsReader, devson, (char) agentsReader.read());
        ArrayList agents = new ArrayList<>();
        for (DevsonObject devsonObject : agentsValue.getObjects()) {
            AgentDto agentDto = new AgentDto();
            BoxcastAuth.serialize(devsonObject, agentDto);
            agents.add(agentDto);
        }
        IndexedValue connectionsResponse = httpClient.get(socketUrl + "/account/mixer-connections");
        BoxcastAuth.checkStatus(connectionsResponse);
        Reader connectionsReader = new StringReader((String) connectionsResponse.value);
        DevsonValue connectionsValue = ValueCodec.parseValue(connectionsReader, devson, (char) connectionsReader.read());
        ArrayList connections = new ArrayList<>();
        for (DevsonObject devsonObject : connectionsValue.getObjects()) {
            MixerConnectionDto mixerConnectionDto = new MixerConnectionDto();
            BoxcastAuth.serialize(devsonObject, mixerConnectionDto);
            connections.add(mixerConnectionDto);
        }
        // Each connection takes its agent from the agents first, then from the encoders
        connectionLoop:
        for (Object connectionObj : connections) {
            MixerConnectionDto connection = (MixerConnectionDto) connectionObj;
            for (Object agentObj : agents) {
                AgentDto agentDto = (AgentDto) agentObj;
                if (connection.agentId.equals(agentDto.id)) {
                    connection.agent = agentDto;
                    continue connectionLoop;
                }
            }
            for (Object encoderObj : encoders) {
                AgentDto encoderDto = (AgentDto) encoderObj;
                if (connection.agentId.equals(encoderDto.id)) {
                    connection.agent = encoderDto;
                    break;
                }
            }
        }
        // The list holds only MixerConnectionDto instances, in the order the server returned them.
        return connections;
    }
}
