package blob.superrack;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static blob.screens.OfflineConsole.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import blob.jv.NetworkNamespace;
import blob.menu3.StyledWidget;
import blob.popup.ChoicePopup;
import blob.popup.MessageDialog;
import blob.presetgrid.PresetGridView;
import blob.scenes.SceneListScreen;
import blob.screens.OfflineConsole;
import blob.strip5.SoloButton;

import com.badlogic.gdx.utils.GdxNativesLoader;

import devices.SuperRackHost;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.dranevik.mixingstation.integrations.superrack.SuperRack;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * In a namespace whose eth0 carries the one IPv6 address: New Mixer > Offline > Tools > SuperRack,
 * Yes to enable it, Settings > eth0, Integration on; the host stand-in finds the app, and the
 * SuperRack page shows its snapshots and the current one; Load and Save reach the host, a Rename
 * reaches it and shows in the row, and Integration off ends its connection.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperRackHostTest {

    private OfflineConsole app;
    private SuperRackHost host;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopBoth() throws Exception {
        if (app != null) {
            app.close();
        }
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void snapshotsRecallStoreAndOff() throws Exception {
        if (NetworkNamespace.runOutside(getClass(), "snapshotsRecallStoreAndOff", NetworkNamespace.IPV6)) return;
        host = new SuperRackHost(NetworkInterface.getByName("eth0"));
        host.typed("set 0 Intro");
        host.typed("set 1 Verse");
        host.typed("set current 1");
        host.start();
        app = new OfflineConsole(0, 0);
        SuperRack superRack = app.mixService.superRack;

        app.tapMenu(67);
        app.popup(MessageDialog.class).onIntChanged(2);
        idle();
        SuperRackPlugin2 setup = (SuperRackPlugin2) app.screen();
        app.tapMenu(2);
        SuperRackPlugin2.SuperRackNicDialog nic = app.popup(SuperRackPlugin2.SuperRackNicDialog.class);
        nic.networkSelector.onIntChanged(0);
        idle();
        int slot = 1;
        while (!nic.nicList.get(slot - 1).name.equals("eth0")) {
            slot++;
        }
        app.popup(ChoicePopup.class).onIntChanged(slot);
        idle();
        // a tap outside closes the dialog and keeps the choice
        nic.onPress(-10000, -10000, 0);
        nic.onRelease(-10000, -10000, 0);
        idle();
        OfflineConsole.find(setup.panel.connectionItem, SoloButton.class, new ArrayList<>()).get(0).onIntChanged(0);
        idle();
        assertTrue("integration on", (Boolean) superRack.connectionFlag.value);
        assertTrue("rack grid", setup.panel.content instanceof PresetGridView);
        await(() -> host.connection != null && (Boolean) superRack.racksOpenFlag.value);

        app.stage.loader.ensureActive();
        idle();
        SceneListScreen.SceneListView list = ((SuperRackPlugin) app.screen()).controller.sceneList;
        await(() -> texts(list).equals(List.of("1 Intro", "2 Verse")) && list.titleBar.currentValue.getText().equals("2 Verse"));

        tap(list, "Load");
        await(() -> host.current == 0 && list.titleBar.currentValue.getText().equals("1 Intro"));
        ((SoloButton) list.sourceView.cells.get(1)).onIntChanged(0);
        tap(list, "Save");
        await(() -> host.current == 1 && list.titleBar.currentValue.getText().equals("2 Verse"));
        tap(list, "Rename");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Chorus");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> host.snapshots.get(1).equals("Chorus") && texts(list).equals(List.of("1 Intro", "2 Chorus")));

        app.tapMenu(2);
        setup = (SuperRackPlugin2) app.screen();
        OfflineConsole.find(setup.panel.connectionItem, SoloButton.class, new ArrayList<>()).get(0).onIntChanged(0);
        idle();
        assertFalse((Boolean) superRack.connectionFlag.value);
        await(() -> host.connection == null);
    }

    private static List<String> texts(SceneListScreen.SceneListView list) {
        List<String> texts = new ArrayList<>();
        for (Object cell : new ArrayList<>(list.sourceView.cells)) {
            texts.add(((SoloButton) cell).textLabel.getText());
        }
        return texts;
    }

    /** Taps the entry of the selected snapshot's menu. */
    private static void tap(SceneListScreen.SceneListView list, String entry) {
        for (Object button : list.list.editor.singles) {
            if (((StyledWidget) button).textLabel.getText().equals(entry)) {
                ((StyledWidget) button).onIntChanged(0);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + entry);
    }

    private static void await(BooleanSupplier state) throws InterruptedException {
        for (int i = 0; i < 400 && !state.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(state.getAsBoolean());
    }
}
