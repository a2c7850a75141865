package blob.yamaha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blob.binding7.Slot;
import blob.connection2.ConnectionState;
import blob.deviceclient.DeviceClient;
import blob.frame.Record;
import blob.jv.ConsoleConnect;
import blob.jv.NetworkNamespace;
import blob.mutegroup.MuteGroupBase;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.YamahaConsole;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New Mixer > (a Yamaha console) > Connect 127.0.0.2 against the Yamaha stand-in: the sync reaches
 * the mixer with the stand-in's values, the app's changes reach its map and a change typed on it
 * reaches the app. The strips' keys are hidden strings, so the mute group master's name and on
 * switch and the oscillator level stand in for them.
 */
@RunWith(RobolectricTestRunner.class)
public class YamahaConnectTest {

    private static final String NAME = "Setup/MuteMaster,2/Name";
    private static final String ON = "Setup/MuteMaster,2/On";
    private static final String LEVEL = "Setup/Oscillator/Level";

    private ConsoleConnect app;
    private YamahaConsole console;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheApp() {
        if (app != null) {
            app.stop();
        }
        if (console != null) {
            console.stop();
        }
    }

    @Test
    public void dm3() throws Exception {
        connectSyncsAndChanges(14, "DM3", "1.10");

        console.stop();
        assertTrue(app.await(15, () -> app.mixService.stateMachine.current.phase == ConnectionState.RECONNECTING));
        console = YamahaConsole.start("DM3", "1.10");
        assertTrue(app.await(30, app::mixerShown));
    }

    @Test
    public void tf() throws Exception {
        connectSyncsAndChanges(15, "TF1", "4.50");
    }

    /**
     * CL: the records protocol. The strips' keys are hidden strings, so mute group 3's name (two
     * words of four characters, 754/0/2 and 754/1/2) and mute switch (37/0/2), and the first
     * preamp's gain (46/1/0, sent as its float bits), stand in for them.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void cl() throws Exception {
        console = YamahaConsole.start("CL5", "", 0);
        console.command("set 754/0/2 " + word("Drum"));
        console.command("set 754/1/2 " + word("s"));
        console.command("set 37/0/2 1");
        app = new ConsoleConnect();
        app.connect(25, "127.0.0.2");
        assertTrue(app.await(30, app::mixerShown));

        MuteGroupBase group = app.mixService.currentSession.engine.host.muteGroups[2];
        assertEquals("Drums", group.labelParam.get());
        assertEquals(Boolean.TRUE, group.muteParam.get());
        group.labelParam.set("Vox", this);
        group.muteParam.set(Boolean.FALSE, this);
        ((Slot<Object>) app.mixService.currentSession.engine.engine.registry.get("46/1/0")).set(6f, this);
        assertTrue(app.await(() -> Integer.valueOf(word("Vox")).equals(console.values.get("754/0/2"))
                && Integer.valueOf(0).equals(console.values.get("754/1/2")) && Integer.valueOf(0).equals(console.values.get("37/0/2"))
                && Integer.valueOf(Float.floatToIntBits(6f)).equals(console.values.get("46/1/0"))));

        console.command("set 754/0/2 " + word("Keys"));
        assertTrue(app.await(() -> "Keys".equals(group.labelParam.get())));

        console.stop();
        assertTrue(app.await(15, () -> app.mixService.stateMachine.current.phase == ConnectionState.RECONNECTING));
        console = YamahaConsole.start("CL5", "", 0);
        assertTrue(app.await(30, app::mixerShown));
    }

    /** A gain record (code 0x21) from a CL writes back as it came. */
    @Test
    public void clGainRecordWritesBackAsRead() {
        DeviceClient client = new DeviceClient();
        Record[] got = new Record[1];
        client.fallbackHandler = record -> got[0] = record;
        byte[] frame = {(byte) 0xF0, 0x43, 0x10, 0x3E, 0x19, 0x21, 1, 2, 3, 4, 5, (byte) 0xF7};
        client.onReceive(frame, frame.length, null, 0);
        assertArrayEquals(frame, got[0].encode().data);
    }

    /**
     * DM7 with Personal, then Custom access: the text protocol of "sm", which turns multicast on,
     * so it runs in a network namespace with multicast on lo. The sync reads every key (the
     * strips' are hidden strings, one token each); mute group 3's name stands in for them.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void dm7() throws Exception {
        if (NetworkNamespace.runOutside(getClass(), "dm7", NetworkNamespace.LOOPBACK)) return;
        String name = "MIXER:Current/MuteGrpCtrl/Label/Name 2 0";
        console = YamahaConsole.start("DM7", "1.70");
        console.command("set " + name + " Drums");
        for (boolean custom : new boolean[]{false, true}) {
            app = new ConsoleConnect();
            app.personal = !custom;
            app.custom = custom;
            app.connect(20, "127.0.0.2");
            assertTrue(app.await(60, app::mixerShown));
            Slot<Object> slot = (Slot<Object>) app.mixService.currentSession.engine.engine.registry.get(name);
            assertEquals("Drums", slot.get());
            slot.set("Vox", this);
            assertTrue(app.await(() -> "Vox".equals(console.values.get(name))));
            console.command("set " + name + " Drums");
            assertTrue(app.await(() -> "Drums".equals(slot.get())));
            if (!custom) {
                app.stop();
            }
        }
        Slot<Object> slot = (Slot<Object>) app.mixService.currentSession.engine.engine.registry.get(name);
        slot.set("Vox \"2\"", this);
        assertTrue(app.await(() -> "Vox \"2\"".equals(console.values.get(name))));

        console.stop();
        assertTrue(app.await(15, () -> app.mixService.stateMachine.current.phase == ConnectionState.RECONNECTING));
        console = YamahaConsole.start("DM7", "1.70");
        assertTrue(app.await(60, app::mixerShown));
    }

    /** Four characters packed high first, as the mute group names' words are. */
    private static int word(String text) {
        int word = 0;
        for (int i = 0; i < 4; i++) {
            word = word << 8 | (i < text.length() ? text.charAt(i) : 0);
        }
        return word;
    }

    @SuppressWarnings("unchecked")
    private void connectSyncsAndChanges(int id, String product, String firmware) throws Exception {
        console = YamahaConsole.start(product, firmware);
        console.command("set " + NAME + " Drums");
        console.command("set " + ON + " 0");
        console.command("set " + LEVEL + " 0");
        app = new ConsoleConnect();
        app.connect(id, "127.0.0.2");
        assertTrue(app.await(20, app::mixerShown));

        java.util.Map<String, Slot<Object>> slots = app.mixService.currentSession.engine.engine.registry;
        assertEquals("Drums", slots.get(NAME).get());
        slots.get(NAME).set("Vox", this);
        slots.get(ON).set(Boolean.TRUE, this);
        slots.get(LEVEL).set(12f, this);
        assertTrue(app.await(() -> "Vox".equals(console.values.get(NAME)) && Integer.valueOf(1).equals(console.values.get(ON))
                && Integer.valueOf(12).equals(console.values.get(LEVEL))));

        console.command("set " + NAME + " Keys");
        assertTrue(app.await(() -> "Keys".equals(slots.get(NAME).get())));
    }
}
