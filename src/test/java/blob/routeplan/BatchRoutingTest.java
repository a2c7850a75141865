package blob.routeplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import blob.batchedit.SignalSourcePanel;
import blob.binding7.Slot;
import blob.module.ProcessorModule;
import blob.popup.MessageDialog;
import blob.routing13.Binding;
import blob.routing18.InputRoutingPage;
import blob.routingui.BatchRoutingPanel;
import blob.routingui.VirtualSoundcheckPanel;
import blob.screens.OfflineConsole;
import blob.soundcheck.SoundcheckRouting;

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
 * Input Routing's Batch and VS buttons, offline: Batch routes a range of channels to a range of
 * sources (console 0), and Virtual Soundcheck reroutes the ticked channels, Stop bringing the
 * stored routing back (console 9), and keeps the ticks the panel closed with.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchRoutingTest {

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

    private InputRoutingPage openInputRouting() {
        app.tapMenu(26);
        app.assertScreen(29);
        return (InputRoutingPage) app.screen();
    }

    /** Each of the first five channels' source on the input: its group (where it has one) and index. */
    private List<String> routes(int input) {
        List<String> routes = new ArrayList<>();
        for (int c = 0; c < 5; c++) {
            Binding source = app.mixService.currentSession.channels[c].settings.taps[input].sources[0];
            routes.add((source.firstSlot() == null ? "" : source.firstSlot().get() + "/") + source.secondSlot().get());
        }
        return routes;
    }

    @Test
    public void batchRoutesTheChannelRange() throws InterruptedException {
        app = new OfflineConsole(0, 1);
        openInputRouting().onButton(20, null);
        BatchRoutingPanel batch = app.popup(BatchRoutingPanel.class);
        // Source range: the second group's second source (Local 9-16, 10); channels 1 to 4
        batch.sourceSelect.onIntChanged(0);
        SignalSourcePanel sources = app.popup(SignalSourcePanel.class);
        sources.typeSelector.set(2, null);
        sources.onIntChanged(1);
        OfflineConsole.idle();
        batch.routingView.limitSignal.set(3, null);
        batch.applyButton.onIntChanged(0);
        OfflineConsole.idle();
        assertEquals(List.of("10", "11", "12", "13", "5"), routes(0));
    }

    @Test
    public void theSourcePanelListsTheChosenGroupsSources() throws InterruptedException {
        app = new OfflineConsole(0, 1);
        openInputRouting().onButton(20, null);
        app.popup(BatchRoutingPanel.class).sourceSelect.onIntChanged(0);
        OfflineConsole.idle();
        SignalSourcePanel sources = app.popup(SignalSourcePanel.class);
        sources.typeSelector.set(2, null);
        OfflineConsole.idle();
        assertEquals(sources.sources.getGroup(2).signals.size(), sources.typeList.cells.size());
        assertEquals(sources, app.popup(SignalSourcePanel.class));
    }

    @Test
    public void virtualSoundcheckReroutesTheTickedChannels() throws InterruptedException {
        app = new OfflineConsole(3, 0);
        openInputRouting().onButton(30, null);
        VirtualSoundcheckPanel panel = app.popup(VirtualSoundcheckPanel.class);
        int input = ((SoundcheckRouting) panel.soundcheck).presetIndex;
        List<String> stored = routes(input);
        ArrayList<?> ticks = panel.soundcheck.channelStates;
        for (int c = 0; c < ticks.size(); c++) {
            ((Slot<Boolean>) ticks.get(c)).set(c < 4, null);
        }
        panel.startButton.onIntChanged(0);
        OfflineConsole.idle();
        app.popup(MessageDialog.class).onIntChanged(2);
        OfflineConsole.idle();
        List<String> checked = routes(input);
        for (int c = 0; c < 4; c++) {
            assertNotEquals(stored.get(c), checked.get(c));
        }
        assertEquals(stored.subList(4, 5), checked.subList(4, 5));

        panel.stopButton.onIntChanged(0);
        OfflineConsole.idle();
        app.popup(MessageDialog.class).onIntChanged(2);
        OfflineConsole.idle();
        assertEquals(stored, routes(input));
    }

    @Test
    public void virtualSoundcheckKeepsTheAuxTick() throws InterruptedException {
        app = new OfflineConsole(3, 0);
        InputRoutingPage page = openInputRouting();
        page.onButton(30, null);
        VirtualSoundcheckPanel panel = app.popup(VirtualSoundcheckPanel.class);
        ArrayList<?> ticks = panel.soundcheck.channelStates;
        for (int c = 0; c < ticks.size(); c++) {
            ((Slot<Boolean>) ticks.get(c)).set(c == ticks.size() - 1, null);
        }
        // a tap outside closes the panel, which stores the ticks
        panel.onPress(-10000, -10000, 0);
        panel.onRelease(-10000, -10000, 0);
        OfflineConsole.idle();
        page.onButton(30, null);
        ArrayList<?> reopened = app.popup(VirtualSoundcheckPanel.class).soundcheck.channelStates;
        assertEquals(true, ((Slot<Boolean>) reopened.get(ticks.size() - 1)).get());
    }
}
