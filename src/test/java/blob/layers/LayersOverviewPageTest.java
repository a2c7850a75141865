package blob.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import blob.popup.ChoicePopup;
import blob.screens.OfflineConsole;
import blob.strip5.SourceStrip;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mixer menu's Layers page, offline: its rows show each channel's colour, and its Reset menu
 * opens over the page and resets the layers.
 */
@RunWith(RobolectricTestRunner.class)
public class LayersOverviewPageTest {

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
    public void resetOpensItsMenuAndResetsTheLayers() throws InterruptedException {
        app = new OfflineConsole(0, 0);
        app.menu(27);
        LayersOverviewPage page = (LayersOverviewPage) app.screen();
        int entries = page.layerModel.layerEntries.size();
        // Add spacer, then Reset > Layers
        app.tapMenu(6);
        assertEquals(entries + 1, page.layerModel.layerEntries.size());
        app.tapMenu(38);
        ChoicePopup reset = app.popup(ChoicePopup.class);
        assertNotNull(reset.items);
        assertTrue(reset.bounds.width > 0 && reset.bounds.height > 0);
        reset.onIntChanged(0);
        OfflineConsole.idle();
        assertNull(app.popup(ChoicePopup.class));
        assertEquals(entries, page.layerModel.layerEntries.size());
    }

    @Test
    public void rowsShowTheChannelColours() throws InterruptedException {
        app = new OfflineConsole(3, 0);
        app.menu(27);
        List<SourceStrip> rows = OfflineConsole.find(app.stage.mapView.stateHolder, SourceStrip.class, new ArrayList<>());
        assertTrue("rows: " + rows.size(), rows.size() > 8);
        SourceStrip row = rows.get(0);
        float before = row.colorBar.colorTopLeft;
        // a colour restored on the channel (the console's own green) shows on its row
        row.indexBinding.set(7, null);
        assertNotEquals(0f, before, 0f);
        assertNotEquals(before, row.colorBar.colorTopLeft, 0f);
    }
}
