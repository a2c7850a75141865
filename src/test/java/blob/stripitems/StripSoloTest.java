package blob.stripitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import blob.gesture.ActorGroup;
import blob.mixer25.MixerModule;
import blob.module.ProcessorModule;
import blob.screens.OfflineConsole;
import blob.strip5.SoloButton;
import blob.tabs.DelegatingWidget;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The solo button of a mixer strip at tablet size (console 6, offline): a tap switches the
 * channel's solo on, a second tap off.
 */
@RunWith(RobolectricTestRunner.class)
public class StripSoloTest {

    private OfflineConsole app;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheService() throws IOException {
        if (app != null) {
            app.close();
        }
    }

    /** The strip button bound to the channel's solo. */
    private static SoloButton soloOf(Object widget, ProcessorModule channel) {
        if (widget instanceof SoloButton button && button.booleanState == channel.enabledSignal) {
            return button;
        }
        if (widget instanceof DelegatingWidget<?> delegating) {
            return soloOf(delegating.delegate, channel);
        }
        if (widget instanceof ActorGroup<?> group) {
            for (Object child : group.children) {
                SoloButton found = soloOf(child, channel);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void soloTapSwitchesTheChannelsSolo() throws InterruptedException {
        RuntimeEnvironment.setQualifiers("w1280dp-h736dp-land");
        app = new OfflineConsole(0, 0);
        ProcessorModule channel = app.mixService.currentSession.channels[0];
        SoloButton solo = soloOf(((MixerModule) app.screen()).mixerPanel, channel);
        assertNotNull(solo);
        solo.onIntChanged(0);
        OfflineConsole.idle();
        assertEquals(true, channel.enabledSignal.get());
        solo.onIntChanged(0);
        OfflineConsole.idle();
        assertEquals(false, channel.enabledSignal.get());
    }
}
