package blob.scenes;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import blob.common2.CommonUtil;
import blob.connection.MixerSelectPage;
import blob.connection2.ConnectionState;
import blob.events.StageView;
import blob.host.LauncherDelegate;
import blob.mainmenu.MainMenuScreen;
import blob.mixer25.MixerModule;
import blob.notify.MixService;
import blob.popup.ChoicePopup;
import blob.toggle.ThemedToggle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Iterator;
import java.util.stream.Stream;

import org.dranevik.mixingstation.core.service.MsAndroidNativeService;
import org.dranevik.ms.android.MsAndroidLauncher;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The app started under Robolectric and taken, as OfflineModeTest taps it, through New Mixer >
 * Offline to the mixer screen of one console.
 */
public final class OfflineApp {
    public final StageView stage;
    public final MixService mixService;
    public final ServiceController<MsAndroidNativeService> service;

    public OfflineApp(int family, int model) throws InterruptedException {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        MsAndroidLauncher launcher = Robolectric.buildActivity(MsAndroidLauncher.class).setup().get();
        idle();
        service = Robolectric.buildService(MsAndroidNativeService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MsAndroidNativeService.class), service.get().binder);
        stage = ((LauncherDelegate) launcher.application).renderer;
        mixService = ((LauncherDelegate) launcher.application).config;
        MainMenuScreen menu = (MainMenuScreen) stage.loader.currentActivity;
        MixerSelectPage.MixerTypePage picker = (MixerSelectPage.MixerTypePage) menu.connectionPanel.content;
        Iterator<?> cards = picker.selector.cards.cardList.iterator();
        for (int i = 0; i < family; i++) {
            cards.next();
        }
        ((ThemedToggle) cards.next()).onIntChanged(0);
        picker.selector.grid.cardRow.cards.get(model).onIntChanged(0);
        idle();
        blob.mainmenu.OfflineModeTest.saveProfile(popup(MainMenuScreen.ConnectionProfileDialog.class));
        idle();
        ChoicePopup variants = popup(ChoicePopup.class);
        if (variants != null) {
            variants.onIntChanged(0);
        }
        for (int i = 0; i < 100 && !(mixService.stateMachine.current.phase == ConnectionState.CONNECTED
                && stage.loader.currentActivity instanceof MixerModule); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * Stops the service and empties the app's storage folder: the environment that names it is
     * static, so a later test's app would otherwise start with this one's saved settings.
     */
    public void close() throws IOException {
        service.destroy();
        File storage = new File(CommonUtil.environment.getName());
        if (storage.exists()) {
            try (Stream<Path> paths = Files.walk(storage.toPath())) {
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    /** The mixer screen's menu entry with this id, as a tap on it. */
    public void menu(int id) {
        ((MixerModule) stage.loader.currentActivity).onAction(id, null);
        idle();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public <T> T popup(Class<T> type) {
        for (Object popup : stage.mapView.stateHolder.listeners) {
            if (type.isInstance(popup)) {
                return type.cast(popup);
            }
        }
        return null;
    }
}
