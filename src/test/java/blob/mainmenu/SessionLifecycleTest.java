package blob.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;

import blob.common2.CommonUtil;
import blob.connection.MixerSelectPage;
import blob.connection2.ConnectionState;
import blob.events.StageView;
import blob.host.LauncherDelegate;
import blob.mixer25.MixerModule;
import blob.popup.ChoiceDialog;
import blob.popup.MessageDialog;
import blob.screens.OfflineConsole;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.dranevik.ms.android.MsAndroidLauncher;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start and the session's life, driven from the launcher: the first start's EULA prompt, a
 * second session after Disconnect, pausing and resuming during a session, deleting a profile.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionLifecycleTest {

    private OfflineConsole app;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheApp() throws Exception {
        if (app != null) {
            app.close();
        }
        // the storage folder's name is static: the next test starts without this one's settings
        try (Stream<Path> paths = Files.walk(Paths.get(CommonUtil.environment.getName()))) {
            paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    @Test
    public void theFirstStartAsksForTheEulaOnce() {
        StageView stage = start();
        ChoiceDialog eula = popup(stage, ChoiceDialog.class);
        assertNotNull(eula);
        assertEquals("I accept", eula.primaryButton.textLabel.text);
        assertEquals("Reject", eula.secondaryButton.textLabel.text);
        eula.onIntChanged(0);
        OfflineConsole.idle();
        assertTrue(popup(stage, ChoiceDialog.class) == eula);
        eula.onIntChanged(1);
        OfflineConsole.idle();
        assertNull(popup(stage, ChoiceDialog.class));
        assertNull(popup(start(), ChoiceDialog.class));
        File[] reports = new File(CommonUtil.environment.getName()).listFiles((folder, name) -> name.startsWith("crash-"));
        assertEquals(0, reports == null ? 0 : reports.length);
    }

    @Test
    public void theSameProfileOpensAgainAfterDisconnect() throws Exception {
        app = new OfflineConsole(0, 0);
        for (int i = 0; i < 2; i++) {
            app.menu(36);
            app.popup(MessageDialog.class).onIntChanged(2);
            assertTrue(await(() -> app.screen() instanceof MainMenuScreen));
            MixerSelectPage.MixerListPage list = (MixerSelectPage.MixerListPage) ((MainMenuScreen) app.screen()).connectionPanel.content;
            ((MixerSelectPage.MixerCard) list.historyList.cardList.iterator().next()).offlineButton.onIntChanged(0);
            OfflineConsole.idle();
            if (app.popup(blob.popup.ChoicePopup.class) != null) {
                app.popup(blob.popup.ChoicePopup.class).onIntChanged(0);
            }
            assertTrue(String.valueOf(app.stage.loader.activityStack), await(() -> app.screen() instanceof MixerModule));
        }
    }

    @Test
    public void pauseAndResumeComeBackToTheMixer() throws Exception {
        app = new OfflineConsole(0, 0);
        MsAndroidLauncher launcher = app.stage.loader.app.launcher;
        new Instrumentation().callActivityOnPause(launcher);
        OfflineConsole.idle();
        new Instrumentation().callActivityOnResume(launcher);
        OfflineConsole.idle();
        assertTrue(String.valueOf(app.screen()), await(() -> app.screen() instanceof MixerModule));
        assertEquals(ConnectionState.CONNECTED, app.mixService.stateMachine.current.phase);
    }

    @Test
    public void aDeletedProfileStaysGone() throws Exception {
        app = new OfflineConsole(0, 0);
        app.menu(36);
        app.popup(MessageDialog.class).onIntChanged(2);
        assertTrue(await(() -> app.screen() instanceof MainMenuScreen));
        MainMenuScreen menu = (MainMenuScreen) app.screen();
        MixerSelectPage.MixerListPage list = (MixerSelectPage.MixerListPage) menu.connectionPanel.content;
        ((blob.listeners.IntListener) ((MixerSelectPage.MixerCard) list.historyList.cardList.iterator().next()).settingsButton.listener).onIntChanged(0);
        OfflineConsole.idle();
        app.popup(MainMenuScreen.ConnectionProfileDialog.class).onAction(0, null);
        OfflineConsole.idle();
        assertTrue(menu.connectionPanel.content instanceof MixerSelectPage.MixerTypePage);
        assertTrue(start().loader.app.config.globalSettings.mixerHistory.entries.isEmpty());
    }

    private boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            OfflineConsole.idle();
        }
        return condition.getAsBoolean();
    }

    private static StageView start() {
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        MsAndroidLauncher launcher = Robolectric.buildActivity(MsAndroidLauncher.class).setup().get();
        OfflineConsole.idle();
        return ((LauncherDelegate) launcher.application).renderer;
    }

    private static <T> T popup(StageView stage, Class<T> type) {
        for (Object popup : stage.mapView.stateHolder.listeners) {
            if (type.isInstance(popup)) {
                return type.cast(popup);
            }
        }
        return null;
    }
}
