package blob.mixer25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blob.batchedit.GangSelectorPanel;
import blob.dynamics2.ParamKeys;
import blob.screens.OfflineConsole;

import java.util.List;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mixer menu > Automix on an offline console: the rack's lanes show and a lane's setting reaches its channel. */
@RunWith(RobolectricTestRunner.class)
public class AutomixScreenTest {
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
    public void automixShowsTheRacksLanes() throws InterruptedException {
        app = new OfflineConsole(0, 0);
        app.menu(50);
        Object screen = app.stage.loader.currentActivity;
        assertTrue(String.valueOf(screen), screen instanceof AutomixScreen);
        AutomixScreen automix = (AutomixScreen) screen;
        assertEquals(automix.rack.getGroups().length, automix.grid.groups.size());
        assertTrue(automix.grid.lanes.count > 0);

        // the first lane's source list, tapped, offers the group's meters; picking the third sets the lane's source
        AutomixScreen.TrackStrip lane = (AutomixScreen.TrackStrip) ((List<?>) automix.grid.lanes.rowSet.items).get(0);
        assertTrue(lane.source.visible);
        lane.source.onIntChanged(0);
        app.popup(GangSelectorPanel.class).selectedIndex.set(2, null);
        app.idle();
        assertEquals(lane.source.sourceArray[2].code, (int) lane.channel.getTyped(ParamKeys.AmmKeys.SRC).get());
    }
}
