package blob.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blob.listmenu.ListMenuPanel;
import blob.menu2.SimpleMenuItem;
import blob.menu3.StyledWidget;
import blob.pref.ValueHolder;
import blob.snapshot3.SnapshotModel;

import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Show > Mixer > the console's scene list on an offline console. */
@RunWith(RobolectricTestRunner.class)
public class SceneListScreenTest {
    private OfflineApp app;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheService() {
        if (app != null) {
            app.service.destroy();
        }
    }

    @Test
    public void sceneListOpensEmptyOffline() throws InterruptedException {
        app = new OfflineApp(0, 0);
        app.menu(31);
        Object screen = app.stage.loader.currentActivity;
        assertTrue(String.valueOf(screen), screen instanceof SceneListScreen);
        SceneListScreen scenes = (SceneListScreen) screen;
        SnapshotModel model = (SnapshotModel) scenes.showData;
        assertEquals(0, model.getDepth());
        assertEquals("-", scenes.listView.list.titleField.getText());

        // a scene the console lists: tapped, then Load, recalls it on the console (one-based)
        model.scenes.add(new SimpleMenuItem(0, ValueHolder.createString("Intro")));
        app.idle();
        scenes.listView.sourceView.onIntChanged(0);
        app.idle();
        assertEquals("1 Intro", scenes.listView.list.titleField.getText());
        ((StyledWidget) scenes.listView.list.editor.singles.get(ListMenuPanel.LOAD)).onIntChanged(0);
        assertEquals(1, (int) model.actionIndex.get());
        assertEquals("GO", model.action.get());
    }
}
