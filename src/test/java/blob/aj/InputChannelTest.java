package blob.aj;

import static org.junit.Assert.assertSame;

import blob.mixsession.MixerBase;
import blob.screens.OfflineConsole;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An offline console of 17 headamps: an input whose source is 16 shows headamp 16's gain. */
@RunWith(RobolectricTestRunner.class)
public class InputChannelTest {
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

    @Test
    public void sourceSixteenReadsHeadampSixteen() throws InterruptedException {
        app = new OfflineConsole(0, 2, 2);
        MixerBase<?> mixer = app.mixService.currentSession;
        InputChannel input = (InputChannel) mixer.createPortRoute(0, mixer.channels[12]);
        input.bandParam.set(16, null);
        assertSame(mixer.headampChannels.get(16), input.get());
    }
}
