package blob.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.listmenu.ListMenuPanel;
import blob.loader.InstanceLoader;
import blob.menu2.SimpleMenuItem;
import blob.menu3.StyledWidget;
import blob.pref.ValueHolder;
import blob.propertytree.NamedValue;
import blob.scene4.SceneStore;
import blob.storage2.Storage;
import blob.screens.OfflineConsole;
import blob.snapshot3.SnapshotModel;
import blob.snapshots2.SnapshotList;

import org.dranevik.mixingstation.core.data.console.impl.mackie.dl32s.network.actions.SceneActionDto;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.util.ArrayList;
import java.util.List;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Show > Mixer > the console's scene list on an offline console. */
@RunWith(RobolectricTestRunner.class)
public class SceneListScreenTest {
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
    public void sceneListOpensEmptyOffline() throws InterruptedException {
        app = new OfflineConsole(0, 0);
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

    @Test
    public void sceneActionsReachTheConsoleAndSafesOpen() throws InterruptedException {
        app = new OfflineConsole(3, 0);
        List<String> sent = new ArrayList<>();
        for (String action : new String[] {"lSnp", "oSnp", "dSnp"}) {
            app.mixService.currentSession.scheduler.handlers.add(0,
                    new InstanceLoader<>(action, (dto, registry) -> sent.add(action + " " + ((SceneActionDto) dto).index), Object.class));
        }
        app.menu(31);
        SceneListScreen scenes = (SceneListScreen) app.stage.loader.currentActivity;
        SnapshotList model = (SnapshotList) scenes.showData;
        // the console's list: the Init entry, then one show snapshot
        while (model.items.size() < 2) {
            model.items.add(new SnapshotList.SnapshotItem(model.items.size()));
        }
        app.idle();
        int scene = model.items.size() - 1;

        // Load, Save and Delete on the tapped scene reach the console's load, save and delete
        for (int action : new int[] {ListMenuPanel.LOAD, ListMenuPanel.SAVE, ListMenuPanel.DELETE}) {
            scenes.listView.sourceView.onIntChanged(scene);
            app.idle();
            ((StyledWidget) scenes.listView.list.editor.singles.get(action)).onIntChanged(0);
        }
        assertEquals(List.of("lSnp " + scene, "oSnp " + scene, "dSnp " + scene), sent);

        // this console keeps safes: both safes screens stay open
        app.stage.loader.navigate(app.stage.loader.app.getComponent(58));
        app.idle();
        assertTrue(app.stage.loader.currentActivity instanceof ParamSafesSection);
        app.stage.loader.navigate(app.stage.loader.app.getComponent(59));
        app.idle();
        assertTrue(app.stage.loader.currentActivity instanceof ChannelSafesSection);
    }

    @Test
    public void offlineSceneRenamedToTheSameFileNameKeepsItsData() throws IOException {
        // "Verse 1" and "Verse-1" share the file Verse-1.scene
        SceneStore store = new SceneStore(new Storage(Files.createTempDirectory("scenes").toFile()));
        File file = store.sceneFile("Verse 1");
        DevsonObject scene = new DevsonObject();
        scene.putString("name", "Verse 1");
        new Devson().writeFile(scene, file);
        NamedValue item = new NamedValue("Verse 1", 0, file.getName());

        store.renameScene(item, "Verse-1");
        assertEquals("Verse-1", new Devson().readFile(file).getString("name", null));
        assertEquals("Verse-1", item.name);
    }
}
