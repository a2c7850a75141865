package blob.presets4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import blob.layout.FaderSendsPage;
import blob.screens.OfflineConsole;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Mix Presets on console 9, offline: the page opens on the main mix as its target (the target
 * list maps the mix's code to its row).
 */
@RunWith(RobolectricTestRunner.class)
public class MixPresetPageTest {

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
    public void mixPresetsOpenOnTheMainMix() throws InterruptedException {
        app = new OfflineConsole(3, 0);
        app.tapMenu(58);
        MixPresetPage page = app.popup(MixPresetPage.class);
        assertNotNull(page);
        FaderSendsPage target = OfflineConsole.find(page, FaderSendsPage.class, new ArrayList<>()).get(0);
        assertEquals(0, target.selectedBand);
    }
}
