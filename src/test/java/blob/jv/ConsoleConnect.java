package blob.jv;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import blob.connection.MixerConnectionPanel;
import blob.connection.MixerSelectPage;
import blob.connection2.ConnectionState;
import blob.events.StageView;
import blob.host.LauncherDelegate;
import blob.mainmenu.MainMenuScreen;
import blob.mixer25.MixerModule;
import blob.notify.MixService;
import blob.popup.MessageDialog;
import blob.listeners.IntListener;
import blob.toggle.ThemedToggle;

import org.dranevik.mixingstation.core.service.MsAndroidNativeService;
import org.dranevik.ms.android.MsAndroidLauncher;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Drives the app from its start as a user does: New Mixer > a console's card > Connect with a
 * typed IP, then waits on the main looper for the screens that follow.
 */
public final class ConsoleConnect {

    public final ServiceController<MsAndroidNativeService> service;
    public final StageView stage;
    public final MixService mixService;
    /** Connects with Personal Monitoring (the first mix) instead of Full access. */
    public boolean personal;
    /** Connects with Custom access (the first two mixes) instead of Full access. */
    public boolean custom;

    public ConsoleConnect() {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        MsAndroidLauncher launcher = Robolectric.buildActivity(MsAndroidLauncher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        service = Robolectric.buildService(MsAndroidNativeService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MsAndroidNativeService.class), service.get().binder);
        stage = ((LauncherDelegate) launcher.application).renderer;
        mixService = ((LauncherDelegate) launcher.application).config;
    }

    /**
     * Opens the New Mixer dialog of the console with this id (or, once a profile is saved, the
     * first profile's settings), types the host and taps Connect.
     */
    public void connect(int consoleId, String host) {
        Object page = ((MainMenuScreen) stage.loader.currentActivity).connectionPanel.content;
        if (page instanceof MixerSelectPage.MixerListPage) {
            MixerSelectPage.MixerCard card = (MixerSelectPage.MixerCard) ((MixerSelectPage.MixerListPage) page).historyList.cardList.iterator().next();
            ((IntListener) card.settingsButton.listener).onIntChanged(0);
            typeHostAndConnect(host);
            return;
        }
        MixerSelectPage.MixerTypePage picker = (MixerSelectPage.MixerTypePage) page;
        for (Object family : picker.selector.cards.cardList) {
            ((ThemedToggle) family).onIntChanged(0);
            for (ThemedToggle card : picker.selector.grid.cardRow.cards) {
                if (card.index == consoleId) {
                    card.onIntChanged(0);
                    typeHostAndConnect(host);
                    return;
                }
            }
        }
        throw new AssertionError("no card for console " + consoleId);
    }

    /** A null host leaves the profile on Search. */
    private void typeHostAndConnect(String host) {
        shadowOf(Looper.getMainLooper()).idle();
        MainMenuScreen.ConnectionProfileDialog dialog = popup(MainMenuScreen.ConnectionProfileDialog.class);
        dialog.editorPanel.searchModeValue.transfer(host == null, null, null);
        if (dialog.editorPanel.accessModeSelector.limitedAccess != null) {
            (custom ? dialog.editorPanel.accessModeSelector.customOption : personal ? dialog.editorPanel.accessModeSelector.personalOption : dialog.editorPanel.accessModeSelector.fullOption).onIntChanged(0);
            MixerConnectionPanel.MixSelectionDialog mixes = popup(MixerConnectionPanel.MixSelectionDialog.class);
            if (custom) {
                // the first mix is checked already: check the second and Save
                mixes.mixChecks[1].onIntChanged(0);
                mixes.saveButton.onIntChanged(0);
            }
        }
        dialog.editorPanel.hostnameValue.transfer(host == null ? "" : host, null, null);
        dialog.saveConnectButton.onIntChanged(1);
        shadowOf(Looper.getMainLooper()).idle();
        MessageDialog licence = popup(MessageDialog.class);
        // the licence prompt only: a console that needs none connects on the executor, whose warning may be up already
        if (licence != null && "License missing".equals(licence.titleLabel.text)) {
            // no licence here: Continue in trial mode
            licence.onIntChanged(-2);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds or about ten seconds pass. */
    public boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        return await(10, condition);
    }

    public boolean await(int seconds, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    public boolean mixerShown() {
        return mixService.stateMachine.current.phase == ConnectionState.CONNECTED
                && stage.loader.currentActivity instanceof MixerModule;
    }

    public <T> T popup(Class<T> type) {
        for (Object popup : stage.mapView.stateHolder.listeners) {
            if (type.isInstance(popup)) {
                return type.cast(popup);
            }
        }
        return null;
    }

    /** Disconnects as the user does first, so that no reconnect of this app reaches a later test's console. */
    public void stop() {
        mixService.mixerConnection.disconnect();
        service.destroy();
    }
}
