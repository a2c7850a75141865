package org.dranevik.ms.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import blob.common2.CommonUtil;
import blob.host.LauncherDelegate;
import blob.notify.MixService;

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
}
