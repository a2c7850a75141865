package blob.b80;

import static org.junit.Assert.assertTrue;

import android.media.midi.MidiDeviceInfo;
import android.os.Bundle;

import blob.screens.OfflineConsole;
import blob.settings.GeneralSettingsScreen;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A device that Android adds and then removes leaves no port behind. Robolectric publishes no MIDI
 * service, so the watcher reports to the MIDI driver that App Setup > Midi support starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MidiDeviceWatcherTest {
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
    public void aRemovedDeviceTakesAllItsPorts() throws InterruptedException {
        app = new OfflineConsole(3, 0);
        app.menu(5);
        ((GeneralSettingsScreen) app.screen()).appNode.putInt(1, "usbMidi");
        app.stage.loader.navigate(app.stage.loader.app.getComponent(6));
        for (int i = 0; i < 400 && app.mixService.midiDriver == null; i++) {
            Thread.sleep(50);
            OfflineConsole.idle();
        }
        MidiDeviceWatcher watcher = new MidiDeviceWatcher(RuntimeEnvironment.getApplication(), app.mixService.midiDriver);
        Bundle properties = new Bundle();
        properties.putString("manufacturer", "M");
        properties.putString("product", "Pad");
        MidiDeviceInfo device = new MidiDeviceInfo(MidiDeviceInfo.TYPE_USB, 7, 1, 2,
                new String[]{"in"}, new String[]{"out 1", "out 2"}, properties, false, MidiDeviceInfo.PROTOCOL_UNKNOWN);
        watcher.onDeviceAdded(device);
        watcher.onDeviceRemoved(device);
        assertTrue(watcher.getItems().isEmpty() && watcher.getListeners().isEmpty());
    }
}
