package blob.remote2;

import blob.console10.RoutingSetupFactory.LabelProvider;

import java.io.IOException;

import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;

/**
 * Same dispatch pattern: `kind` picks the behaviour and `target` must be the type that behaviour
 * casts it to.
 */
public final class ListenerAdapter implements blob.slider.listener.NameFilter, blob.listeners.IntListener,
        blob.timing.Tickable, blob.importing.ImportErrorHandler<Object>,
        blob.dm72.Dm7SysexHandler.ChannelSink,
        blob.dispatch2.ElementFactory {

    public final int kind;
    public final Object target;

    public ListenerAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Dispatches on the property path. Only product name and firmware version are stored on the
     * session; any other path is ignored.
     */
    @Override
    public void onError(Object value, String path) {
        blob.importing.NetClient session = (blob.importing.NetClient) this.target;
        blob.xlit.XlitCell node = (blob.xlit.XlitCell) value;
        if (path.equals("Property/Specification/Unit/ProductName")) {
            session.host = (String) node.value;
            return;
        }
        if (path.equals("Property/Specification/Unit/ProtocolVersion")) {
            // the protocol version is read but not kept
            String protocolVersion = (String) node.value;
            return;
        }
        if (path.equals("Property/Specification/Unit/FirmwareVersion")) {
            session.token = (String) node.value;
        }
    }

    /**
     * Kind 6 makes a folder in the theme browser; any other kind stores the input as an email
     * address.
     */
    @Override
    public boolean accepts(String input) {
        switch (this.kind) {
            case 6:
                {
                    blob.presets4.ThemeBrowser dialog = (blob.presets4.ThemeBrowser) this.target;
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        // On IOException the error is shown and false is returned, rejecting the
                        // name; the root is invalidated only after the folder is made.
                        dialog.itemSource.onRenamed(dialog.current, input);
                    } catch (IOException e) {
                        blob.popup.MessageDialog.build(dialog.context, "Failed", e.getMessage()).show();
                        return false;
                    }
                    dialog.invalidateRoot();
                    return true;
                }
            default:
                {
                    blob.account.LicenseLinker prompt = (blob.account.LicenseLinker) this.target;
                    prompt.email = input;
                    new blob.account.LicenseLinker.EmailDialog(prompt.context, prompt.settings, prompt.email).show();
                    // Always returns false: the email is stored on the prompt and a follow-up
                    // dialog is opened with it.
                    return false;
                }
        }
    }

    @Override
    public void fire() {
        ((blob.ahnet2.ParameterSender) this.target).owner.fireHeartbeatTimeout("Channel configuration changed", true);
    }

    @Override
    public void onIntChanged(int which) {
        switch (this.kind) {
            case 0:
                {
                    RemoteConnectPage page = (RemoteConnectPage) this.target;
                    // The dashboard address is built from the server's domain.
                    blob.netheader.AppConfigurator.net.openUrl(("https://dashboard." + page.oauth.domain).concat("/mixing-station-web"));
                    return;
                }
            case 4:
                {
                    // Screen 60 is the theme editor.
                    blob.screen.ActivityNavigator context = ((blob.settings.GeneralSettingsScreen) this.target).navigator;
                    context.navigate(context.app.getComponent(60));
                    return;
                }
            case 5:
                {
                    // Row selection in the user settings table: the AccountList has already shown
                    // the row's entry and marked it; the bundle's name becomes the settings
                    // screen's "file" state.
                    blob.settings.SettingsPanel.ScopeTable scopes = (blob.settings.SettingsPanel.ScopeTable) this.target;
                    java.util.ArrayList<blob.listing.Item<blob.d5.Holder<blob.filetree.FileNode<blob.settings.SettingsPanel.SettingsItem>>>> rows = scopes.table.layout.items;
                    if (which >= rows.size()) {
                        return;
                    }
                    String name = rows.get(which).value.getValue().getName();
                    // taggedPanel is the open settings screen; it is set and cleared under the
                    // manager's monitor.
                    synchronized (scopes.host.session) {
                        if (blob.preset3.SettingsBundleManager.taggedPanel != null) {
                            ((blob.settings.SettingsPanel) blob.preset3.SettingsBundleManager.taggedPanel).fileName = name;
                        }
                    }
                    return;
                }
            case 7:
                {
                    Runnable job = (blob.amm2.MainThreadTask) this.target;
                    // Runs the job on the background pool instead of the calling thread.
                    blob.common2.CommonUtil.environment.getExecutor().execute(job);
                    return;
                }
            case 11:
                ((blob.controls5.PeqBandControl) this.target).pushValue(which);
                return;
            case 12:
                ((blob.routingui.VirtualSoundcheckPanel) this.target).loadState(true);
                return;
            default:
                {
                    blob.layouts.LayoutsScreen screen = (blob.layouts.LayoutsScreen) this.target;
                    // Every custom layout is removed first; the table is then rebuilt from the
                    // emptied manager while the panel exists.
                    screen.layouts.reset();
                    if (screen.panel != null) {
                        screen.panel.refreshLayouts(screen.layouts);
                    }
                    return;
                }
        }
    }

    @Override
    public blob.dispatch2.Element create2(blob.strips4.ChannelStrip strip) {
        // The rule set's soft-mixer flag picks the path set for the strip.
        if (((blob.console11.RoutingRuleSet) this.target).softMixer) {
            return new blob.mixerpaths.OutputPortLabels(strip);
        }
        return new blob.paths3.ScenePaths(strip);
    }

    @Override
    public void accept(blob.binding.EffectModule module) {
        blob.dm72.Dm7SysexHandler handler = (blob.dm72.Dm7SysexHandler) this.target;
        // Writes the next level from the reply into the module's third value.
        module.params[2].set(handler.levelCurve.next());
    }
}
