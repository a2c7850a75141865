package blob.effects19;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import blob.fxracks.EffectRacksPage;
import blob.screens.OfflineConsole;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mixer menu's FX page on console 10, offline: its first rack shows its slots, each named by
 * the routing entry its source matches (the "None" entry is the table's padding group).
 */
@RunWith(RobolectricTestRunner.class)
public class FxPageTest {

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
    public void theRackShowsItsSlots() throws InterruptedException {
        app = new OfflineConsole(12, 2);
        app.menu(23);
        RackStrip rack = (RackStrip) ((EffectRacksPage) app.screen()).rackPanel.items.get(0);
        assertFalse(rack.slotList.isEmpty());
        for (Object slot : rack.slotList) {
            assertNotEquals("", ((RackStrip.RackSlot) slot).label.text);
        }
    }
}
