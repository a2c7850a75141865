package blob.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import blob.binding7.Slot;
import blob.channelstrip2.ChannelStripFader;
import blob.connection.MixerConnectionPanel;
import blob.connection.MixerSelectPage;
import blob.connection2.ConnectionState;
import blob.events.StageView;
import blob.fader2.TickFader;
import blob.gesture.ActorGroup;
import blob.host.LauncherDelegate;
import blob.mixer25.MixerModule;
import blob.notify.MixService;
import blob.popup.ChoicePopup;
import blob.screens.OfflineConsole;
import blob.tabs.DelegatingWidget;
import blob.toggle.ThemedToggle;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.dranevik.mixingstation.core.service.MsAndroidNativeService;
import org.dranevik.ms.android.MsAndroidLauncher;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * New Mixer > Offline for one model of each console that loads offline (console 6 is
 * OfflineModeTest's): the console's own session builders run, the connection reaches its
 * connected state with that console's session and the mixer screen opens.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class OfflineConsolesTest {

    /** Family card, model card within the family, console id of the session it loads. */
    @ParameterizedRobolectricTestRunner.Parameters(name = "console {2}")
    public static List<Object[]> picks() {
        return Arrays.asList(new Object[][] {
                {0, 1, 0}, {0, 2, 2}, {1, 0, 3}, {2, 0, 13}, {2, 1, 12}, {2, 2, 8}, {3, 0, 9}, {4, 0, 20}, {4, 1, 29},
                {4, 2, 14}, {4, 3, 25}, {4, 4, 26}, {4, 5, 15}, {5, 0, 18}, {6, 0, 19}, {7, 0, 23},
                {8, 0, 31}, {8, 1, 21}, {9, 0, 22}, {10, 0, 27}, {11, 0, 30}, {12, 0, 11}, {12, 1, 17}, {12, 2, 10}, {12, 3, 4}, {12, 4, 1},
                {12, 5, 5}, {12, 6, 24}, {12, 7, 28}, {12, 8, 16}});
    }

    private final int family;
    private final int model;
    private final int consoleId;

    private ServiceController<MsAndroidNativeService> service;
    private MixService mixService;

    public OfflineConsolesTest(int family, int model, int consoleId) {
        this.family = family;
        this.model = model;
        this.consoleId = consoleId;
    }

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheService() throws IOException {
        // the service's running flag and the app's environment are static; later tests start the app afresh
        if (service != null) {
            OfflineConsole.forget(service, mixService);
        }
    }

    @Test
    public void offlineButtonLoadsTheConsolesSession() throws InterruptedException {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        MsAndroidLauncher launcher = Robolectric.buildActivity(MsAndroidLauncher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the launcher binds its native service once a session starts
        service = Robolectric.buildService(MsAndroidNativeService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MsAndroidNativeService.class), service.get().binder);
        StageView stage = ((LauncherDelegate) launcher.application).renderer;
        mixService = ((LauncherDelegate) launcher.application).config;

        MainMenuScreen menu = (MainMenuScreen) stage.loader.currentActivity;
        MixerSelectPage.MixerTypePage picker = (MixerSelectPage.MixerTypePage) menu.connectionPanel.content;
        Iterator<?> cards = picker.selector.cards.cardList.iterator();
        for (int i = 0; i < family; i++) {
            cards.next();
        }
        ((ThemedToggle) cards.next()).onIntChanged(0);
        picker.selector.grid.cardRow.cards.get(model).onIntChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        MainMenuScreen.ConnectionProfileDialog dialog = openPopup(stage, MainMenuScreen.ConnectionProfileDialog.class);
        // a new profile needs an access mode (Full, or Personal where only that is offered)
        MixerConnectionPanel.AccessModeSelector access = dialog.editorPanel.accessModeSelector;
        if (access.visible) {
            access.onIntChanged(access.fullOption.visible ? 0 : 1);
        }
        dialog.saveButton.onIntChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        ChoicePopup variants = openPopup(stage, ChoicePopup.class);
        if (variants != null) {
            variants.onIntChanged(0);
        }

        // the session loads on the connection's queue; the connected transition then opens the mixer
        for (int i = 0; i < 400 && !(mixService.stateMachine.current.phase == ConnectionState.CONNECTED
                && stage.loader.currentActivity instanceof MixerModule); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ConnectionState.CONNECTED, mixService.stateMachine.current.phase);
        assertNotNull(mixService.currentSession);
        assertEquals(consoleId, mixService.currentSession.context.nameTable.getConsoleId());
        assertTrue(String.valueOf(stage.loader.currentActivity), stage.loader.currentActivity instanceof MixerModule);

        // a drag up on two strips' faders: the model slot each is bound to (the channel's level, or its send where the
        // strips are a mix's sources), before and after, is on its fader's scale
        List<TickFader> faders = new ArrayList<>();
        collect(((MixerModule) stage.loader.currentActivity).mixerPanel, faders);
        assertTrue("faders: " + faders.size(), faders.size() >= 2);
        for (TickFader fader : faders.subList(0, 2)) {
            Slot<Float> level = fader.valueBinding;
            float before = level.get();
            assertTrue(before + " on " + fader.scale, fader.scale.toLinear(before) >= 0 && fader.scale.toLinear(before) <= 1);
            fader.nudgeValue(0.1f);
            assertTrue(before + " unchanged", level.get() != before);
            assertEquals(fader.normalizedValue, fader.scale.toLinear(level.get()), 0.01f);
        }
    }

    /** The bound knob faders of the mixer's strips, through the widget tree. */
    private static void collect(Object widget, List<TickFader> faders) {
        if (widget instanceof ChannelStripFader strip && strip.knobFader != null && strip.knobFader.fader.valueBinding != null) {
            faders.add(strip.knobFader.fader);
        }
        if (widget instanceof ActorGroup<?> group) {
            for (Object child : new ArrayList<>(group.children)) {
                collect(child, faders);
            }
        }
        if (widget instanceof DelegatingWidget<?> holder) {
            collect(holder.delegate, faders);
        }
    }

    private static <T> T openPopup(StageView stage, Class<T> type) {
        for (Object popup : stage.mapView.stateHolder.listeners) {
            if (type.isInstance(popup)) {
                return type.cast(popup);
            }
        }
        return null;
    }
}
