package blob.filelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blob.popup.MessageDialog;
import blob.screens.OfflineConsole;
import blob.textlabel.TextLabel;
import blob.usbplayer3.UsbPlayerPage;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mixer's menu on console 9, offline: Tools > MIDI opens the MIDI devices page, Mixer >
 * Qu-Drive its USB player (screen 201).
 */
@RunWith(RobolectricTestRunner.class)
public class MixerMenuTest {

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
    public void midiEntryOpensTheMidiDevices() throws InterruptedException {
        app = new OfflineConsole(3, 0);
        app.tapMenu(29);
        // MIDI starts switched off: the devices page sends the user to App Setup, with a message
        app.assertScreen(15);
        assertEquals("Midi deactivated - Activate in app setup first.",
                ((TextLabel) app.popup(MessageDialog.class).content2).getText());
    }

    @Test
    public void quDriveOpensTheUsbPlayer() throws InterruptedException {
        app = new OfflineConsole(3, 0);
        app.tapMenu(28);
        app.assertScreen(201);
        assertTrue(app.screen() instanceof UsbPlayerPage);
    }
}
