package blob.queue;

import static blob.screens.OfflineConsole.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import blob.channelstrip2.ChannelStripPanel;
import blob.dynamicsstrip.BusRouter;
import blob.dynamicsstrip.RouteChannel;
import blob.layer2.LayerItem;
import blob.mixer15.SendTrack;
import blob.mixer25.MixerModule;
import blob.module.ProcessorModule;
import blob.screens.OfflineConsole;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;
import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.global.ChannelSpillSettings;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs that the first commit queued as blob.queue.DispatchTask kinds 3 and 4 (its TaskRunner2), on
 * the Vi offline (family card 2, model 2).
 */
@RunWith(RobolectricTestRunner.class)
public class QueuedJobsTest {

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

    /**
     * Spill with "Include DCA" (includeMain) on: a tap on a bus strip's name spills the channels
     * sent to it, and the bus itself comes last in the spill layer.
     */
    @Test
    public void spillOfABusIncludesTheBus() throws InterruptedException {
        app = new OfflineConsole(2, 2);
        ChannelSpillSettings spill = app.mixService.globalSettings.userAppSettings.spillSettings;
        spill.includeMainChannel = true;
        spill.spillSetting.set(true, null);
        ProcessorModule bus = null;
        for (ProcessorModule channel : app.mixService.currentSession.channels) {
            if (channel != null && channel.supportsSidechain() && bus == null) {
                bus = channel;
            }
        }
        panel(((MixerModule) app.screen()).mixerPanel).actionRouter.dispatchAction(1, bus, false);
        idle();
        ArrayList<?> items = app.mixService.layerManager.selection.items;
        assertFalse(items.isEmpty());
        assertEquals(bus, ((LayerItem) items.get(items.size() - 1)).source);
    }

    /**
     * A matrix bus route whose source name changes to another mix bus: the old source's send to
     * that matrix leaves the route (it is cleared), the new source's send takes it.
     */
    @Test
    public void movedRouteLeavesTheOldSource() throws InterruptedException {
        app = new OfflineConsole(2, 2);
        ProcessorModule[] channels = app.mixService.currentSession.channels;
        BusRouter router = null;
        ProcessorModule matrix = null;
        for (ProcessorModule channel : channels) {
            Object config = channel == null ? null : channel.root.findChildContainer("busCfg");
            if (config instanceof BusRouter found && found.busType.get() == 2 && found.routes[0].route != null && router == null) {
                router = found;
                matrix = channel;
            }
        }
        assertNotNull(router);
        BusRouter.BusRoute route = router.routes[0];
        ProcessorModule oldSource = route.route;
        ProcessorModule newSource = router.routes[1].route;
        assertTrue(send(oldSource, matrix).enabled2);
        route.label.set(router.routes[1].label.get(), null);
        for (int i = 0; i < 40 && send(oldSource, matrix).enabled2; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(newSource, route.route);
        assertFalse(send(oldSource, matrix).enabled2);
        assertTrue(send(newSource, matrix).enabled2);
    }

    /** The mixer screen's strip panel, whose router a tap on a strip's name goes to. */
    private static ChannelStripPanel panel(Object widget) {
        if (widget instanceof ChannelStripPanel panel) {
            return panel;
        }
        if (widget instanceof blob.gesture.ActorGroup<?> group) {
            for (Object child : new ArrayList<>(group.children)) {
                ChannelStripPanel found = panel(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return widget instanceof blob.tabs.DelegatingWidget<?> holder ? panel(holder.delegate) : null;
    }

    private static RouteChannel send(ProcessorModule source, ProcessorModule bus) {
        for (SendTrack send : source.main.sends) {
            if (send.index == bus.channelState.index) {
                return (RouteChannel) send;
            }
        }
        throw new AssertionError("no send to " + bus);
    }
}
