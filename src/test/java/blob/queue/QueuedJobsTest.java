package blob.queue;

import static blob.screens.OfflineConsole.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import blob.action.ActionLayer;
import blob.channelactions.ActionPage;
import blob.channelactions.BannerItem;
import blob.channelstrip2.ChannelStripPanel;
import blob.control3.Control;
import blob.device5.Device;
import blob.devson.DevsonObject;
import blob.dynamicsstrip.BusRouter;
import blob.dynamicsstrip.RouteChannel;
import blob.layer2.LayerItem;
import blob.midi3.MidiDevicesPage;
import blob.mixer15.SendTrack;
import blob.mixer25.MixerModule;
import blob.module.ProcessorModule;
import blob.screens.OfflineConsole;
import blob.settings.GeneralSettingsScreen;
import blob.settings.MixerPage;
import blob.toggle.ThemedToggle;
import blob.usbmidi.UsbMidiTest;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs that the first commit queued as blob.queue.DispatchTask kinds 1, 3 and 4 (its TaskRunner2):
 * the Layer change action, the spill of a bus and a moved matrix route (the Vi offline, family card
 * 2, model 2).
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
     * Spill with "Include DCA" (includeMain) on: a tap on the name of a strip that takes sends (the
     * strip's action 1, through the mixer screen's router) spills the channels sent to it, and the
     * strip's own channel comes last in the spill layer.
     */
    @Test
    public void spillOfABusIncludesTheBus() throws InterruptedException {
        app = new OfflineConsole(2, 2);
        // App Setup > Mixer > Channel spill: Enable Spill and Include DCA on; leaving the setup keeps them
        app.menu(5);
        app.stage.loader.navigate(app.stage.loader.app.getComponent(16));
        idle();
        DevsonObject spill = ((MixerPage) app.screen()).appNode.getObject("chSpill");
        spill.putBoolean("enabled", true);
        spill.putBoolean("includeMain", true);
        app.stage.loader.navigate(app.stage.loader.app.getComponent(6));
        idle();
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
     * A matrix bus route whose source name changes to another mix bus (the route's label, a value
     * the console sends; offline only the session's setup names the routes): the old source's send
     * to that matrix leaves the route (it is cleared), the new source's send takes it.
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
        for (int i = 0; i < 400 && send(oldSource, matrix).enabled2; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(newSource, route.route);
        assertFalse(send(oldSource, matrix).enabled2);
        assertTrue(send(newSource, matrix).enabled2);
    }

    /**
     * Macros > new macro > Add Action of type Layer change, with a MIDI device (MIDI on, MIDI > New
     * device "Pad", a new fader control): the action, activated, hands the device's controls to
     * ActionLayer.onItemAdded (DispatchTask kind 1) and then listens to the device's controls.
     */
    @Test
    public void layerChangeActionFollowsTheMidiDevice() throws Exception {
        app = new OfflineConsole(3, 0);
        app.menu(5);
        ((GeneralSettingsScreen) app.screen()).appNode.putInt(1, "usbMidi");
        app.stage.loader.navigate(app.stage.loader.app.getComponent(6));
        for (int i = 0; i < 400 && app.mixService.midiDriver == null; i++) {
            Thread.sleep(50);
            idle();
        }
        app.menu(29);
        ((MidiDevicesPage) app.screen()).onIntChanged(-1);
        idle();
        MidiDevicesPage.DeviceEditor editor = app.popup(MidiDevicesPage.DeviceEditor.class);
        editor.nameValue.set("Pad", null);
        editor.protocolValue.set(0, null);
        editor.onIntChanged(0);
        for (int i = 0; i < 400 && app.mixService.midiDriver.devices.isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        Device device = app.mixService.midiDriver.devices.get(0);
        UsbMidiTest.newFader(app, device);
        for (int i = 0; i < 5 && !(app.screen() instanceof MixerModule); i++) {
            app.stage.handleBack();
            idle();
        }
        app.menu(65);
        BannerItem macros = (BannerItem) app.screen();
        macros.onAction(0, null);
        idle();
        if (macros.page.editor == null) {
            macros.page.listModel.set(0, null);
            idle();
        }
        for (ThemedToggle button : OfflineConsole.find(macros.page.editor.timeline, ThemedToggle.class, new ArrayList<>())) {
            if ("Add Action".equals(button.textLabel.getText())) {
                button.onIntChanged(0);
            }
        }
        idle();
        ((ActionPage) app.screen()).pathProperty.set("actionLayerChange", null);
        idle();
        app.stage.loader.ensureActive();
        idle();
        ActionLayer layer = (ActionLayer) app.mixService.macroManager.macros.get(0).targets.actions.get(0);
        for (int i = 0; i < 400 && !(layer.active && device.host.listeners.contains(layer.modeHelper)); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(layer.active);
        assertTrue(device.host.listeners.contains(layer.modeHelper));
    }

    /** A fader added to the device while the Layer change action is active is followed too. */
    @Test
    public void layerChangeActionFollowsAFaderAddedLater() throws Exception {
        layerChangeActionFollowsTheMidiDevice();
        ActionLayer layer = (ActionLayer) app.mixService.macroManager.macros.get(0).targets.actions.get(0);
        // the action's "Control name (prefix)"
        layer.modeHelper.controllerName = "Fader";
        for (int i = 0; i < 5 && !(app.screen() instanceof MixerModule); i++) {
            app.stage.handleBack();
            idle();
        }
        app.menu(29);
        Device device = app.mixService.midiDriver.devices.get(0);
        UsbMidiTest.newFader(app, device);
        Control added = (Control) device.host.items.get(device.host.items.size() - 1);
        for (int i = 0; i < 400 && !added.listeners.contains(layer); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(added.listeners.contains(layer));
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
