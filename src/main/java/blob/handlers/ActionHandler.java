/*
 * Routes many unrelated UI, network and routing callbacks through one class. Each instance pairs a
 * kind code with a target object, and each interface method casts the target to the type that
 * callback needs. Three methods switch on kind: onLayoutApplied, onIntChanged and run. The other
 * methods ignore kind and assume one fixed target type, so a wrong pairing fails with
 * ClassCastException only when that callback fires. Beyond the two final fields set in the
 * constructor, instances hold no state.
 */
package blob.handlers;

import blob.handlers2.PresetActionHandler;
import blob.mixer11.MixerApp;
import blob.mixer11.MixerAppVariant;
import blob.routing.BlockBinder;
import blob.routing.RouteCodec;
import blob.coloreditor.ColorEditorPanel;
import blob.common2.CommonUtil;
import blob.midi3.DeviceControlsPage;
import blob.crash.CrashReporter;
import blob.layout2.CustomizationScreen;
import blob.device5.Device;
import blob.commands.DialogCommand;
import blob.f0.Dimens;
import blob.binding.EffectModule;
import blob.dispatch2.Element;
import blob.dispatch2.ElementFactory;
import blob.presetgrid.HitResult;
import blob.presetgrid.SelectionGrid;
import blob.items2.ItemManager;
import blob.host.LauncherDelegate;
import blob.layouts.LayoutEditorScreen;
import blob.layouts.LayoutsScreen;
import blob.webclient.AsyncTask;
import blob.webclient.HttpStatusException;
import blob.webclient.LicenseClient;
import blob.listeners.IntListener;
import blob.listeners.ItemValueListener;
import blob.observable.FilteredList;
import blob.mapping.ParameterSource;
import blob.uihints.AndroidMeterView;
import blob.midi3.MidiControlPage;
import blob.presets14.MixerPresetsPanel;
import blob.session12.MixerSessionBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.mixer9.ElementList;
import blob.param4.Parameter2;
import blob.mixroute.PatchBayModel;
import blob.colorpicker.PickerPanel;
import blob.presets7.PresetEntry;
import blob.processor.ValueSource;
import blob.dialog.DialogFactory;
import blob.batchedit.DependencyRepository;
import blob.mixer28.AbstractMixerScreen;
import blob.ahnet2.ParameterSender;
import blob.session6.SessionController;
import blob.routing13.SourceBuilder;
import blob.strips4.ChannelStrip;
import blob.notify.MixService;
import blob.control3.ButtonControl;
import blob.control3.Control;
import blob.control3.Fader;
import blob.control3.RotaryControl;
import blob.sync.actions.AppSettingsLoadedCallback;
import blob.sync.actions.SyncContext;
import blob.dm72.Dm7SysexHandler;
import blob.driver2.LabelledTextLayoutBuilder;
import blob.presets4.ThemeBrowser;
import blob.timing.Tickable;
import blob.scenes.UiTask;
import blob.pref.ValueHolder;
import blob.webapi.BackendClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.dranevik.data.paint.Color;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayoutManager;
import org.dranevik.protocols.web.backend.dto.LoginReplyDto;

public final class ActionHandler implements SourceBuilder.IndexMapper, ItemValueListener, IntListener, Tickable, AsyncTask.Work, ParameterSource, ElementFactory, LayoutEditorScreen.LayoutApplyListener, BlockBinder.BlockReader, blob.equalizer7.ValueHolder, Dm7SysexHandler.ChannelSink, FilteredList.Filter {
    /**
     * Selects the branch taken in onLayoutApplied, onIntChanged and run. For example, kind 10
     * takes the layout-editor path and kind 7 sends the login request.
     */
    public final int kind;
    /**
     * Object the callbacks act on. Its required type depends on which interface method is invoked
     * and, in the switching methods, on kind.
     */
    public final Object target;
    public ActionHandler(int n, Object object) {
        this.kind = n;
        this.target = object;
    }

    @Override
    public int map(SourceBuilder.SourceContext sourceContext) {
        // Delegates to RoutingTargets.resolveUsbOffset with the target as the RoutingTargets
        // instance, so the result comes entirely from that helper.
        return RoutingTargets.resolveUsbOffset((RoutingTargets)this.target, sourceContext);
    }

    @Override
    public Parameter2 createParameter() {
        // Looks up the routing curve stored under the key usrLrMode in the session's routing. The
        // target must be a MixerSessionBase.
        return ((MixerSessionBase)this.target).routing.getCurve("usrLrMode");
    }

    @Override
    public void onLayoutApplied(CustomLayout customLayout, ElementList orientationItems, ElementList orientationItems2) {
        // Any kind other than 10 only refreshes the layouts panel. Kind 10 falls through its empty
        // case to the editor update below the switch.
        switch (this.kind) {
            default: {
                LayoutsScreen layoutsScreen = (LayoutsScreen)this.target;
                LayoutsScreen.LayoutsPanel panel = layoutsScreen.panel;
                // Until the panel exists there is nothing to refresh, so the default path returns
                // quietly.
                if (panel == null) return;
                panel.refreshLayouts(layoutsScreen.layouts);
                return;
            }
            case 10: 
        }
        LayoutEditorScreen layoutEditorScreen = (LayoutEditorScreen)this.target;
        layoutEditorScreen.cui.refreshItemMenu();
        // Moves every item from the first list into the second, after clearing the second so
        // nothing is duplicated. It then empties the first list and installs the second as the
        // editor's orientation. If both arguments are the same list, clearing the second would
        // erase the items, which is why the move is skipped in that case.
        if (orientationItems != orientationItems2) {
            orientationItems2.clear();
            ((ArrayList)orientationItems2.items).addAll((ArrayList)orientationItems.items);
            orientationItems.clear();
            layoutEditorScreen.setOrientation(orientationItems2);
        }
        CustomLayoutManager customLayoutManager = layoutEditorScreen.layoutContext;
        customLayoutManager.getClass();
        // For behavior 2 and for behavior 1, clearOtherBehavior is called with that value and this
        // layout. Any other behavior value skips both calls.
        if (customLayout.settings.behavior == 2) {
            customLayoutManager.clearOtherBehavior(2, customLayout);
        }
        if (customLayout.settings.behavior == 1) {
            customLayoutManager.clearOtherBehavior(1, customLayout);
        }
        CustomizationScreen customizationScreen = layoutEditorScreen.cui;
        CustomLayoutManager customLayoutManager2 = layoutEditorScreen.layoutContext;
        // Rebinds the customization screen to the user app settings, the edited layout and its
        // manager. It then resets the mode to 0 and rebuilds the item menu, so the menu reflects
        // the new layout rather than the one shown before.
        customizationScreen.appSettings = layoutEditorScreen.service.globalSettings.userAppSettings;
        customizationScreen.layoutEditor = customLayout;
        customizationScreen.layoutOptions = customLayoutManager2;
        customizationScreen.currentMode = 0;
        customizationScreen.refreshItemMenu();
        // The full layout refresh runs only when the screen has a positive height. At zero or
        // negative height it is skipped.
        if (customizationScreen.boundsHeight > 0.0f) {
            customizationScreen.refreshLayout();
        }
    }

    @Override
    public void onIntChanged(int n) {
        // The meaning of n depends on kind. Kinds 2 and 4 compare it against 0 or 1, kind 12 reads
        // it as the control type to add, and kinds 13 and 16 and the default ignore it.
        switch (this.kind) {
            case 2: {
                PickerPanel pickerPanel = ((ColorEditorPanel)this.target).palette;
                int n2 = 0;
                // With non-zero n, the loop finds the palette entry that is the current colour by
                // reference identity, not equality. It copies the swatch at the same index into
                // that entry and notifies listeners. If the current colour object is not in the
                // palette, nothing changes. The swatch array must be at least as long as the
                // matched index, or the access throws.
                if (n != 0) {
                    Color color = (Color)pickerPanel.colorModel.value;
                    Color[] colorArray = (Color[])pickerPanel.hueModel.value;
                    for (; n2 < colorArray.length; n2++) {
                        if (colorArray[n2] == color) {
                            Color color3 = pickerPanel.swatches[n2];
                            color.getClass();
                            // The colour object is changed in place, so colorModel still holds the
                            // same reference. The notifyChanged call that follows is what tells
                            // observers the value changed.
                            color.abgrValue = color3.abgrValue;
                            pickerPanel.colorModel.notifyChanged(pickerPanel);
                            return;
                        }
                    }
                    return;
                }
                // With n equal to 0, the palette is set to the array Dimens.copyColors builds from
                // the swatches, and that array's first element becomes the current colour. An
                // empty result would make the [0] access throw.
                ValueHolder valueHolder = pickerPanel.hueModel;
                valueHolder.transfer(Dimens.copyColors(pickerPanel.swatches), pickerPanel, valueHolder);
                ValueHolder valueHolder2 = pickerPanel.colorModel;
                valueHolder2.transfer(((Color[])pickerPanel.hueModel.value)[0], pickerPanel, valueHolder2);
                return;
            }
            case 4: {
                ThemeBrowser themeBrowser = (ThemeBrowser)this.target;
                ActivityNavigator activityNavigator = themeBrowser.context;
                // Value 1 posts DialogCommand 4 for the stage's layout root through the shared
                // handler. Any other value starts loading the app settings in the background.
                if (n == 1) {
                    DialogFactory dialogFactory = activityNavigator.stage.layoutRoot;
                    dialogFactory.getClass();
                    CommonUtil.config.postToHandler(new DialogCommand(4, dialogFactory));
                } else {
                    LauncherDelegate launcherDelegate = activityNavigator.launcher;
                    AbstractMixerScreen abstractMixerScreen = (AbstractMixerScreen)launcherDelegate.context;
                    MixService channelStripModel = launcherDelegate.config;
                    SyncContext syncContext = new SyncContext(activityNavigator, channelStripModel);
                    // The list mode of the browsed items (1 presets, 2 themes) picks the group the
                    // "My settings" list opens on.
                    int n2 = themeBrowser.itemSource.getListMode();
                    UiTask uiTask = new UiTask(2, themeBrowser);
                    LicenseClient licenseClient = syncContext.client;
                    // A missing license client fails here with NullPointerException rather than
                    // inside the background work.
                    Objects.requireNonNull(licenseClient);
                    // The executor runs a kind-16 PresetActionHandler on the license client.
                    // AppSettingsLoadedCallback receives the list mode and a kind-2 UiTask for
                    // this browser, which carries on once the settings arrive.
                    PresetActionHandler presetActionHandler = new PresetActionHandler(16, licenseClient);
                    AppSettingsLoadedCallback appSettingsLoadedCallback = new AppSettingsLoadedCallback(syncContext, n2, uiTask);
                    syncContext.executor.execute(presetActionHandler, appSettingsLoadedCallback);
                }
                return;
            }
            case 12: {
                DeviceControlsPage midiControlPage = (DeviceControlsPage)this.target;
                LauncherDelegate launcherDelegate = midiControlPage.meterView;
                int n2 = 0;
                // n picks the control type to add: 0 for a fader, 1 for a rotary, 2 for a button;
                // other values do nothing. Each branch counts existing controls of that type and
                // names the new one one past the count; with two faders present, the new one is
                // Fader-3. It then adds the control and opens a MIDI control page on the index the
                // add returns.
                if (n == 0) {
                    ItemManager itemManager = midiControlPage.controlSet;
                    ArrayList items = itemManager.items;
                    int size = items.size();
                    int n3 = 0;
                    while (n3 < size) {
                        Object object = items.get(n3);
                        n3++;
                        // Every item is cast to Control before the type test, so a list entry of
                        // any other type throws ClassCastException.
                        if ((Control)object instanceof Fader) {
                            n2++;
                        }
                    }
                    DependencyRepository dependencyRepository = itemManager.context;
                    Device device = itemManager.session;
                    Control control = new Fader(dependencyRepository, device);
                    control.name = DataFactory.concatWithNumber(n2 + 1, "Fader-");
                    // await supplies the index the item manager assigned to the new control. The
                    // MIDI control page needs that index to show the control.
                    int intValue = itemManager.addItem(control).await();
                    midiControlPage.navigator.navigate(new MidiControlPage((AndroidMeterView)launcherDelegate, midiControlPage.deviceId, intValue));
                } else if (n == 1) {
                    ItemManager itemManager = midiControlPage.controlSet;
                    ArrayList items = itemManager.items;
                    int size = items.size();
                    int n3 = 0;
                    while (n3 < size) {
                        Object object = items.get(n3);
                        n3++;
                        if ((Control)object instanceof RotaryControl) {
                            n2++;
                        }
                    }
                    DependencyRepository dependencyRepository = itemManager.context;
                    Device device = itemManager.session;
                    Control control = new RotaryControl(dependencyRepository, device);
                    control.name = DataFactory.concatWithNumber(n2 + 1, "Rotary-");
                    int intValue = itemManager.addItem(control).await();
                    midiControlPage.navigator.navigate(new MidiControlPage((AndroidMeterView)launcherDelegate, midiControlPage.deviceId, intValue));
                } else if (n == 2) {
                    ItemManager itemManager = midiControlPage.controlSet;
                    ArrayList items = itemManager.items;
                    int size = items.size();
                    int n3 = 0;
                    while (n3 < size) {
                        Object object = items.get(n3);
                        n3++;
                        if ((Control)object instanceof ButtonControl) {
                            n2++;
                        }
                    }
                    DependencyRepository dependencyRepository = itemManager.context;
                    Device device = itemManager.session;
                    Control control = new ButtonControl(dependencyRepository, device);
                    control.name = DataFactory.concatWithNumber(n2 + 1, "Button-");
                    int intValue = itemManager.addItem(control).await();
                    midiControlPage.navigator.navigate(new MidiControlPage((AndroidMeterView)launcherDelegate, midiControlPage.deviceId, intValue));
                }
                return;
            }
            case 13: {
                // "Remove all controls": removes every control of the page's device, last index first.
                ItemManager itemManager = ((DeviceControlsPage)this.target).controlSet;
                // Removing from the end keeps the indices still to be visited valid, because
                // removing at i only shifts items after i.
                for (int i = itemManager.items.size() - 1; i >= 0; i--) {
                    itemManager.removeItemAt(i);
                }
                return;
            }
            case 16: {
                ((SessionController)this.target).connection.mixerConnection.disconnect();
                return;
            }
            default: {
                ((CrashReporter)this.target).inProgress = false;
                return;
            }
        }
    }

    @Override
    public Element create2(ChannelStrip channelStrip) {
        // Builds the labelled text element for the given strip from the app's session data. The
        // target must be a MixerAppVariant.
        MixerApp mixerApp = (MixerAppVariant)this.target;
        return new LabelledTextLayoutBuilder(channelStrip, mixerApp.sessionData);
    }

    @Override
    public void accept(EffectModule effectModule) {
        Dm7SysexHandler dm7SysexHandler = (Dm7SysexHandler)this.target;
        // Each call takes gainCurve.next() and writes it into the module's second parameter. The
        // module therefore needs at least two parameters.
        effectModule.params[1].set(dm7SysexHandler.gainCurve.next());
    }

    @Override
    public void readBlock(BlockBinder blockBinder, byte[] byArray, RouteCodec routeCodec) {
        ((PatchBayModel)this.target).readBlock(blockBinder, byArray, routeCodec);
    }

    @Override
    public boolean matches(Object object) {
        MixerPresetsPanel mixerPresetsPanel = (MixerPresetsPanel)this.target;
        // The object passed in must be a PresetEntry; any other type throws ClassCastException.
        PresetEntry presetEntry = (PresetEntry)object;
        // Compares by preset type (the type buttons set the selection to a group order). Unboxing throws NullPointerException when no preset is selected.
        return ((Integer)mixerPresetsPanel.selection.value).intValue() == presetEntry.getType();
    }

    @Override
    public Object run() throws HttpStatusException, IOException {
        // Kind 7 posts the panel's user and password text to /login. Any other kind uses the
        // target itself as the client and posts to /verifySession, filling a fresh LoginReplyDto.
        // Both paths return the reply, and both let HttpStatusException and IOException propagate
        // to the AsyncTask runner.
        if (this.kind == 7) {
            blob.account.LoginPanel panel = (blob.account.LoginPanel)this.target;
            LicenseClient client = panel.serverConfig;
            LoginReplyDto dto = client.post("/login", new org.dranevik.protocols.web.backend.dto.LoginDto(panel.userField.text, panel.passwordField.text), new LoginReplyDto());
            // The reply's sid is stored on the client before the reply is returned, so whoever
            // receives the reply finds the client already carrying that session id.
            client.setSessionId(dto.sid);
            return dto;
        }
        BackendClient webClient = (LicenseClient)this.target;
        webClient.getClass();
        return webClient.post(new LoginReplyDto(), "/verifySession");
    }

    @Override
    public void fire() {
        ((ParameterSender)this.target).owner.fireHeartbeatTimeout("Channel configuration changed", true);
    }

    @Override
    public void onItemValue(int n, Object object) {
        SelectionGrid selectionGrid = (SelectionGrid)this.target;
        HitResult hitResult = (HitResult)object;
        // A tap in a collapsed section: the grid toggles that section and scrolls it into view.
        selectionGrid.handleSelection(hitResult);
    }

    @Override
    public Object getValue() {
        return ((ProcessorModule)this.target).gate;
    }
}
