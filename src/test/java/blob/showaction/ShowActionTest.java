package blob.showaction;

import static org.junit.Assert.assertEquals;

import blob.actions.ActionList;
import blob.menu2.SimpleMenuItem;
import blob.pref.ValueHolder;
import blob.screens.OfflineConsole;
import blob.snapshot3.SnapshotModel;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A button's show action (Next, Prev) on an offline console's scene list. */
@RunWith(RobolectricTestRunner.class)
public class ShowActionTest {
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
    public void nextAndPrevMoveTheCursorForwardAndBack() throws InterruptedException {
        app = new OfflineConsole(0, 0);
        SnapshotModel model = (SnapshotModel) app.mixService.getMixer().sends;
        for (String name : new String[] {"Intro", "Verse", "Chorus"}) {
            model.scenes.add(new SimpleMenuItem(model.scenes.size(), ValueHolder.createString(name)));
        }
        int[] expected = {-9, 2, -8, 0};
        for (int i = 0; i < expected.length; i += 2) {
            ShowActionBase action = (ShowActionBase) app.mixService.getActionSource().createAction("show");
            action.actionIndex = expected[i];
            action.activate();
            model.cursorPosition().set(1, null);
            ActionList button = new ActionList();
            button.add(action);
            button.setObjectValue(null);
            app.idle();
            assertEquals(action.getName2(), expected[i + 1], (int) model.cursorPosition().get());
        }
    }
}
