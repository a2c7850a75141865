package blob.relay;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import blob.connection.MixerSelectPage;
import blob.connection2.ConnectionState;
import blob.events.StageView;
import blob.host.LauncherDelegate;
import blob.mainmenu.MainMenuScreen;
import blob.mixer25.MixerModule;
import blob.notify.MixService;
import blob.toggle.ThemedToggle;

import org.dranevik.mixingstation.core.service.MsAndroidNativeService;
import org.dranevik.ms.android.MsAndroidLauncher;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Drives the app from its start as a user does: New Mixer > a console's card > Save & Connect
 * with a typed host, then runs the main looper while the connection goes on.
 */
public final class ConsoleDriver {

    public final ServiceController<MsAndroidNativeService> service;
    public final StageView stage;
    public final MixService mixService;

    public ConsoleDriver() {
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

    /** Taps the card of the console with this id, types the host and taps Save & Connect. */
    public void connect(int consoleId, String host) {
        MixerSelectPage.MixerTypePage picker = (MixerSelectPage.MixerTypePage) ((MainMenuScreen) stage.loader.currentActivity).connectionPanel.content;
        for (Object family : picker.selector.cards.cardList) {
            ((ThemedToggle) family).onIntChanged(0);
            for (ThemedToggle card : picker.selector.grid.cardRow.cards) {
                if (card.index == consoleId) {
                    card.onIntChanged(0);
                    shadowOf(Looper.getMainLooper()).idle();
                    MainMenuScreen.ConnectionProfileDialog dialog = popup(MainMenuScreen.ConnectionProfileDialog.class);
                    dialog.editorPanel.hostnameValue.transfer(host, dialog.editorPanel.ipField, null);
                    if (dialog.editorPanel.accessModeSelector.visible) {
                        dialog.editorPanel.accessModeSelector.onIntChanged(0); // Full access
                    }
                    dialog.saveConnectButton.onIntChanged(1);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no card for console " + consoleId);
    }

    /** Runs the main looper until the condition holds or the seconds pass. */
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

    public void stop() {
        service.destroy();
    }
}
