package blob.x32;

import static org.junit.Assert.assertTrue;

import blob.jv.ConsoleConnect;
import consoles.OscConsole;

import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class X32ConnectTest {

    private ConsoleConnect app;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheApp() {
        if (app != null) {
            app.stop();
        }
    }

    @Test
    public void connectReachesTheMixer() throws Exception {
        OscConsole console = new OscConsole("x32", "X32", "4.06");
        new Thread(console).start();
        app = new ConsoleConnect();
        app.connect(0, "127.0.0.2");
        boolean shown = app.await(app::mixerShown);
        System.out.println("STATE " + app.mixService.stateMachine.current.phase + " " + app.stage.loader.currentActivity);
        console.stop();
        assertTrue(shown);
    }
}
