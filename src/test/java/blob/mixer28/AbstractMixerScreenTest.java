package blob.mixer28;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blob.effects14.EffectFactory;
import blob.forwarding.ForwardingDevice;
import blob.host.LauncherDelegate;
import blob.modes.FollowSoloMode;

import org.dranevik.ms.android.MsAndroidLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Opening a console in the running app: the device its id gives becomes the project and its
 * processor factory the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class AbstractMixerScreenTest {

    @Test
    public void attachingAConsoleInstallsItsProcessorFactory() {
        MsAndroidLauncher launcher = Robolectric.buildActivity(MsAndroidLauncher.class).create().start().resume().get();
        AbstractMixerScreen screen = (AbstractMixerScreen) ((LauncherDelegate) launcher.application).context;

        screen.attachProject(ForwardingDevice.forType(6));

        assertEquals(6, screen.project.getSortOrder());
        assertTrue(screen.engine instanceof EffectFactory);
        assertTrue(screen.engine.settings instanceof FollowSoloMode);
    }
}
