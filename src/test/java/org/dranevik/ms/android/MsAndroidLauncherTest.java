package org.dranevik.ms.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import blob.common2.CommonUtil;
import blob.host.LauncherDelegate;
import blob.mainmenu.MainMenuScreen;
import blob.notify.MixService;

import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start chain: the launcher activity sets up the environment, the app controller and the host,
 * builds the session, and on resume listens to the session's connection state.
 */
@RunWith(RobolectricTestRunner.class)
public class MsAndroidLauncherTest {

    @BeforeClass
    public static void loadMathNatives() {
        // libGDX's math natives (Matrix4.prj etc.) for this JVM, from gdx-platform's desktop natives
        GdxNativesLoader.load();
    }

    @Test
    public void launcherBuildsTheSessionAndListensToIt() {
        MsAndroidLauncher launcher = Robolectric.buildActivity(MsAndroidLauncher.class).create().start().resume().get();

        LauncherDelegate host = (LauncherDelegate) launcher.application;
        MixService session = host.config;
        assertNotNull(session);
        assertSame(launcher, launcher.context.launcher);
        assertSame(launcher, launcher.environment.activity);
        assertSame(launcher.environment, CommonUtil.environment);
        assertTrue(session.stateMachine.listeners.contains(launcher));
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void theStartGoesOnToTheMainMenu() {
        // a device has an Android ID; Robolectric's settings start without one
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        MsAndroidLauncher launcher = Robolectric.buildActivity(MsAndroidLauncher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        LauncherDelegate host = (LauncherDelegate) launcher.application;
        assertTrue(String.valueOf(host.renderer.loader.currentActivity),
                host.renderer.loader.currentActivity instanceof MainMenuScreen);
        System.out.println("The app started to its main menu (" + host.renderer.loader.currentActivity.getClass().getSimpleName() + ", a MainMenuScreen)");
    }
}
