package blob.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import blob.common2.CommonUtil;
import blob.connection.MixerSelectPage;
import blob.connection2.ConnectionState;
import blob.events.StageView;
import blob.gesture.ActorGroup;
import blob.host.LauncherDelegate;
import blob.mainmenu.MainMenuScreen;
import blob.menu3.MenuEntry;
import blob.mixer25.MixerModule;
import blob.notify.MixService;
import blob.orientation.AbstractScreen;
import blob.popup.ChoicePopup;
import blob.toggle.ThemedToggle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import org.dranevik.mixingstation.core.service.MsAndroidNativeService;
import org.dranevik.ms.android.MsAndroidLauncher;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The app started as a user starts it, with New Mixer > Offline for one console (family card,
 * model card), as OfflineModeTest does; tests then tap the mixer's menu and screens.
 */
public final class OfflineConsole {

    public final StageView stage;
    public final MixService mixService;
    public final ServiceController<MsAndroidNativeService> service;

    public OfflineConsole(int family, int model) throws InterruptedException {
        this(family, model, 0);
    }

    /** As above, taking this entry of the model's variant list where Offline shows one. */
    public OfflineConsole(int family, int model, int variant) throws InterruptedException {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        MsAndroidLauncher launcher = Robolectric.buildActivity(MsAndroidLauncher.class).setup().get();
        idle();
        service = Robolectric.buildService(MsAndroidNativeService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MsAndroidNativeService.class), service.get().binder);
        stage = ((LauncherDelegate) launcher.application).renderer;
        mixService = ((LauncherDelegate) launcher.application).config;

        try {
            MixerSelectPage.MixerTypePage picker = (MixerSelectPage.MixerTypePage) ((MainMenuScreen) screen()).connectionPanel.content;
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
                variants.onIntChanged(variant);
            }
            for (int i = 0; i < 400 && !(mixService.stateMachine.current.phase == ConnectionState.CONNECTED
                    && screen() instanceof MixerModule); i++) {
                Thread.sleep(50);
                idle();
            }
            assertTrue(String.valueOf(screen()), screen() instanceof MixerModule);
        } catch (RuntimeException | Error | InterruptedException e) {
            service.destroy();
            throw e;
        }
    }

    /**
     * Stops the service (its running flag is static) and forgets this run's mixer, which the app
     * keeps in its settings files, so that later tests start on the mixer type picker again; then
     * empties the app's storage folder: the environment that names it is static, so a later
     * test's app would otherwise start with this one's saved files.
     */
    public void close() throws IOException {
        forget(service, mixService);
    }

    /** What close does, for a test that started the app and its service itself. */
    public static void forget(ServiceController<MsAndroidNativeService> service, MixService mixService) throws IOException {
        service.destroy();
        mixService.globalSettings.mixerHistory.entries.clear();
        mixService.globalSettings.saveSettingsFile();
        File storage = new File(CommonUtil.environment.getName());
        if (storage.exists()) {
            try (Stream<Path> paths = Files.walk(storage.toPath())) {
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    public AbstractScreen<?, ?, ?> screen() {
        return stage.loader.currentActivity;
    }

    /** The mixer screen's menu entry with this id, as a tap on it. */
    public void menu(int id) {
        ((MixerModule) screen()).onAction(id, null);
        idle();
    }

    /** Taps the entry of the shown screen's menu (in its group's dropdown, if it has one). */
    public void tapMenu(int id) {
        MenuEntry menu = new MenuEntry();
        screen().onBind(menu);
        assertTrue("menu entry " + id, find(menu, id));
        stage.mapView.selector.onAction(id, null);
        idle();
    }

    private static boolean find(MenuEntry entry, int id) {
        for (Object child : entry.children) {
            MenuEntry item = (MenuEntry) child;
            if (item.children.isEmpty() ? item.id == id : find(item, id)) {
                return true;
            }
        }
        return false;
    }

    public void assertScreen(int id) {
        assertEquals(String.valueOf(screen()), id, screen().screenId);
    }

    public <T> T popup(Class<T> type) {
        for (Object popup : stage.mapView.stateHolder.listeners) {
            if (type.isInstance(popup)) {
                return type.cast(popup);
            }
        }
        return null;
    }

    /** Every widget of the type under the root, in drawing order. */
    public static <T> List<T> find(Object root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ActorGroup) {
            for (Object child : ((ActorGroup<?>) root).children) {
                find(child, type, found);
            }
        }
        return found;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
