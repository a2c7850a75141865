package blob.effects14;

import static org.junit.Assert.assertTrue;

import blob.audiofx.ExpanderPanel;
import blob.d5.Holder;
import blob.screens.OfflineConsole;

import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Wing's compressor model 4, offline on console 0: its view lays out, each fader switch with
 * its LED above the switch.
 */
@RunWith(RobolectricTestRunner.class)
public class CompModelViewTest {

    private OfflineConsole app;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheService() throws java.io.IOException {
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void drawModelLaysOutItsSwitches() throws InterruptedException {
        app = new OfflineConsole(0, 0);
        ExpanderPanel view = (ExpanderPanel) app.stage.loader.app.context.engine
                .createCompSource(Holder.withCode(4, ""), 0).createView(app.stage.loader);
        view.setBounds(0, 0, 1000, 400);
        blob.fxpanel.LedPanel5 fader = view.body.faderL;
        assertTrue(fader.ledBorder.boundsHeight > 0 && fader.ledBase.boundsY + fader.ledBase.boundsHeight <= fader.ledBorder.boundsY);
    }
}
