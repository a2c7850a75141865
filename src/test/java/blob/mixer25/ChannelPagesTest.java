package blob.mixer25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static blob.screens.OfflineConsole.idle;
import static org.junit.Assert.assertTrue;

import blob.editor.mixer.BasePanel;
import blob.events.StageView;
import blob.module.ProcessorModule;
import blob.notify.MixService;
import blob.screens.OfflineConsole;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * New Mixer > Offline (consoles 6 and 0, and console 22 of another family), then a channel is picked on the mixer screen and
 * its channel overview opened; each tab of the page's header opens its page (Config, Gate, PEQ,
 * Compressor, GEQ, Main, Insert, Sends, Assignment, Limiter ...) on that channel, for two
 * channels, and its named value turned (preamp gain, gate threshold, EQ gain, compressor ratio, pan, two sends) is in the channel's model when the page is opened again; at
 * tablet size, where the strips build with their compact EQ and gate views.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ChannelPagesTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "family {0} model {1}")
    public static List<Object[]> picks() {
        return Arrays.asList(new Object[][] {{0, 0}, {0, 1}, {9, 0}});
    }

    private final int family;
    private final int model;
    private OfflineConsole app;

    public ChannelPagesTest(int family, int model) {
        this.family = family;
        this.model = model;
    }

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
    public void eachChannelPageOpensOnTheSelectedChannel() throws InterruptedException {
        RuntimeEnvironment.setQualifiers("w1280dp-h736dp-land");
        app = new OfflineConsole(family, model);
        MixService mixService = app.mixService;
        StageView stage = app.stage;
        assertTrue(String.valueOf(stage.loader.currentActivity), stage.loader.currentActivity instanceof MixerModule);
        List<Object> strips = new ArrayList<>();
        collect(((MixerModule) stage.loader.currentActivity).mixerPanel, strips);
        assertTrue("strips built: " + strips.size(), strips.size() >= 8);
        ProcessorModule[] channels = mixService.currentSession.channels;

        for (int c = 1; c <= 2; c++) {
            ProcessorModule channel = channels[c];
            // what a tap on a strip does: the layers pass the channel on as the app's selection
            mixService.selection.channelSelection.set(channel, null);
            stage.loader.navigate(stage.loader.app.getComponent(8));
            idle();
            OverviewModule overview = (OverviewModule) stage.loader.currentActivity;
            assertSame(channel, overview.selectedChannel);
            assertSame(channel, overview.panel.header.module);

            List<Integer> opened = new ArrayList<>();
            for (BasePanel tab : new ArrayList<>(overview.panel.header.panels)) {
                if (!tab.visible || tab.config.typeCode == 8) {
                    continue;
                }
                tab.onIntChanged(0);
                idle();
                ChannelModuleBase page = (ChannelModuleBase) stage.loader.currentActivity;
                assertEquals(tab.config.typeCode, page.screenId);
                assertSame(tab.config.label, channel, page.selectedChannel);
                opened.add(page.screenId);
                // the page's named value, turned as a drag or tap ends, writes the channel's model
                List<Object[]> changes = changeValues(stage.mapView.stateHolder.overlay, page.screenId);
                stage.loader.navigate(overview);
                idle();
                tab.onIntChanged(0);
                idle();
                for (Object[] change : changes) {
                    assertEquals(tab.config.label, change[1], ((blob.binding7.Slot<?>) change[0]).get());
                }
                stage.loader.navigate(overview);
                idle();
            }
            assertTrue(opened.toString(), opened.containsAll(Arrays.asList(9, 10, 11, 12)));
        }
    }

    /**
     * The Insert tab (insert slot 1, on consoles 6, 0 and 22): the insert's On switch, tapped, is in
     * the channel's insert when the page is opened again, for two channels.
     */
    @Test
    public void insertPageSwitchesTheChannelsInsert() throws InterruptedException {
        app = new OfflineConsole(family, model);
        for (int c = 1; c <= 2; c++) {
            ProcessorModule channel = app.mixService.currentSession.channels[c];
            BasePanel tab = openTab(channel, 68);
            blob.strip5.SoloButton on = ((InsertModule.InsertEditor) ((InsertModule) app.screen()).model).soloButton;
            boolean was = channel.inserts[0].enabled.get();
            on.onIntChanged(0);
            idle();
            app.stage.loader.navigate(app.stage.loader.app.getComponent(8));
            idle();
            tab.onIntChanged(0);
            idle();
            assertEquals(!was, channel.inserts[0].enabled.get());
            assertEquals(!was, ((InsertModule.InsertEditor) ((InsertModule) app.screen()).model).soloButton.booleanState.get());
        }
    }

    /**
     * The Limiter tab, which console 18's engine (family card 5) alone adds to the channel page: its
     * threshold, turned, is in the channel's limiter when the page is opened again, for two channels.
     * Runs once, on that console.
     */
    @Test
    public void limiterPageTurnsTheChannelsLimiter() throws InterruptedException {
        org.junit.Assume.assumeTrue(family == 0 && model == 0);
        app = new OfflineConsole(5, 0);
        for (int c = 1; c <= 2; c++) {
            ProcessorModule channel = app.mixService.currentSession.channels[c];
            BasePanel tab = openTab(channel, 72);
            List<Object> knobs = new ArrayList<>();
            controls(app.stage.mapView.stateHolder.overlay, knobs, new ArrayList<>());
            blob.dial.AbstractKnob threshold = (blob.dial.AbstractKnob) knobs.get(0);
            assertEquals("Thr", threshold.valueModel.getParameter().getUnit());
            threshold.valueModel.set(threshold.valueModel.getParameter().fromLinear(0.75f), threshold);
            Object turned = threshold.valueModel.get();
            app.stage.loader.navigate(app.stage.loader.app.getComponent(8));
            idle();
            tab.onIntChanged(0);
            idle();
            assertEquals(turned, channel.node.findChildContainer("limiter").getTyped(blob.dynamics2.ParamKeys.CompressorKeys.THRESHOLD).get());
            knobs.clear();
            controls(app.stage.mapView.stateHolder.overlay, knobs, new ArrayList<>());
            assertEquals(turned, ((blob.dial.AbstractKnob) knobs.get(0)).valueModel.get());
        }
    }

    /**
     * Solo, at phone size: the Solo button of the channel strip beside the Main page, tapped, is the
     * channel's solo when the page is opened again, for two channels. Consoles 6 and 0: on console 22
     * the overview's RTA follows the shown channel, and there the RTA source is the solo, so each
     * opening of the overview solos its channel.
     */
    @Test
    public void soloButtonBesideTheMainPageSolosTheChannel() throws InterruptedException {
        org.junit.Assume.assumeTrue(family == 0);
        app = new OfflineConsole(family, model);
        for (int c = 1; c <= 2; c++) {
            ProcessorModule channel = app.mixService.currentSession.channels[c];
            BasePanel tab = openTab(channel, 14);
            blob.strip5.SoloButton solo = ((blob.effects10.BypassView) ((MainModule) app.screen()).controller).compressorNode.soloButton;
            boolean was = channel.enabledSignal.get();
            solo.onIntChanged(0);
            idle();
            app.stage.loader.navigate(app.stage.loader.app.getComponent(8));
            idle();
            tab.onIntChanged(0);
            idle();
            assertEquals(!was, channel.enabledSignal.get());
            assertEquals(!was, ((blob.effects10.BypassView) ((MainModule) app.screen()).controller).compressorNode.soloButton.booleanState.get());
        }
    }

    /**
     * DCA assignment (console 0): the Assignment tab of DCA 2's channel page lists the channels
     * with their switches for that DCA; two channels' switches, tapped, are in those channels' DCA
     * slots when the page is opened again.
     */
    @Test
    public void assignmentPageAssignsChannelsToTheDca() throws InterruptedException {
        org.junit.Assume.assumeTrue(family == 0 && model == 1);
        app = new OfflineConsole(family, model);
        ProcessorModule[] channels = app.mixService.currentSession.channels;
        ProcessorModule dca = Arrays.stream(channels).filter(ProcessorModule::supportsSidechain).skip(1).findFirst().get();
        for (int c = 1; c <= 2; c++) {
            blob.binding7.Slot<Boolean> assigned = channels[c].modulation.dcaSlots[1];
            boolean was = assigned.get();
            BasePanel tab = openTab(dca, 69);
            assignSwitch(assigned).onIntChanged(0);
            idle();
            app.stage.loader.navigate(app.stage.loader.app.getComponent(8));
            idle();
            tab.onIntChanged(0);
            idle();
            assertEquals(!was, assigned.get());
            assertEquals(!was, assignSwitch(assigned).booleanState.get());
        }
    }

    /** The Assignment page's switch of the channel's slot. */
    private blob.strip5.SoloButton assignSwitch(blob.binding7.Slot<Boolean> slot) {
        for (blob.strip5.SoloButton button : widgets(((AssignmentModule) app.screen()).controller, blob.strip5.SoloButton.class, new ArrayList<>())) {
            if (button.booleanState == slot) {
                return button;
            }
        }
        throw new AssertionError("no switch");
    }

    /** Opens the channel's overview as a tap on its strip does, then the first shown tab of the page id. */
    private BasePanel openTab(ProcessorModule channel, int screenId) {
        app.mixService.selection.channelSelection.set(channel, null);
        app.stage.loader.navigate(app.stage.loader.app.getComponent(8));
        idle();
        for (BasePanel tab : ((OverviewModule) app.screen()).panel.header.panels) {
            if (tab.visible && tab.config.typeCode == screenId) {
                tab.onIntChanged(0);
                idle();
                assertEquals(screenId, app.screen().screenId);
                assertSame(channel, ((ChannelModuleBase) app.screen()).selectedChannel);
                return tab;
            }
        }
        throw new AssertionError("no tab " + screenId);
    }

    /** The value each page turns, by its scale's name: preamp gain, gate threshold, EQ gain, compressor ratio, pan. */
    private static final java.util.Map<Integer, String> NAMED = java.util.Map.of(9, "Gain", 10, "Thr", 11, "Gain", 12, "Ratio", 14, "Pan");

    /**
     * Drags the first two send faders up on the sends page (two buses), else sets the page's named
     * knob (else its first) to three quarters of its range, or else toggles the first bound
     * switch; gives each slot and the value written.
     */
    private static List<Object[]> changeValues(Object page, int screenId) {
        List<Object> knobs = new ArrayList<>();
        List<Object> switches = new ArrayList<>();
        controls(page, knobs, switches);
        List<Object[]> changes = new ArrayList<>();
        if (screenId == 13) {
            // the send levels are faders, one a bus: two buses' sends
            knobs.removeIf(control -> !(control instanceof blob.fader2.TickFader));
            for (Object control : knobs.subList(0, Math.min(knobs.size(), 2))) {
                blob.fader2.TickFader fader = (blob.fader2.TickFader) control;
                fader.nudgeValue(0.1f);
                changes.add(new Object[] {fader.valueBinding, fader.valueBinding.get()});
            }
            assertTrue(changes.size() < 2 || changes.get(0)[0] != changes.get(1)[0]);
        }
        knobs.removeIf(control -> control instanceof blob.fader2.TickFader);
        knobs.sort(java.util.Comparator.comparing(knob -> !((blob.dial.AbstractKnob) knob).valueModel.getParameter().getUnit().equals(NAMED.get(screenId))));
        for (Object control : knobs.subList(0, Math.min(knobs.size(), changes.isEmpty() ? 1 : 0))) {
            blob.dial.AbstractKnob knob = (blob.dial.AbstractKnob) control;
            knob.valueModel.set(knob.valueModel.getParameter().fromLinear(0.75f), knob);
            changes.add(new Object[] {knob.valueModel, knob.valueModel.get()});
        }
        if (changes.isEmpty() && !switches.isEmpty()) {
            blob.strip5.SoloButton button = (blob.strip5.SoloButton) switches.get(0);
            button.onIntChanged(0);
            changes.add(new Object[] {button.booleanState, button.booleanState.get()});
        }
        return changes;
    }

    /** The page's bound knobs and switches, in the widget tree's order, beside the channel's header strip. */
    private static void controls(Object widget, List<Object> knobs, List<Object> switches) {
        if (widget instanceof blob.strip5.ChannelStrip || widget instanceof blob.panel2.ChannelStripPanel) {
            return;
        }
        if (widget instanceof blob.dial.AbstractKnob knob && knob.visible
                && knob.valueModel != blob.pref.EmptyValue.ZERO_VALUE && knob.valueModel.getParameter() != null) {
            knobs.add(knob);
        }
        if (widget instanceof blob.fader2.TickFader fader && fader.visible && fader.valueBinding != null && fader.scale != null) {
            knobs.add(fader);
        }
        if (widget instanceof blob.strip5.SoloButton button && button.visible && button.booleanState != null
                && button.booleanState.get() != null) {
            switches.add(button);
        }
        if (widget instanceof blob.gesture.ActorGroup<?> group && !(widget instanceof blob.editor.mixer.MixerPanel2)) {
            for (Object child : new ArrayList<>(group.children)) {
                controls(child, knobs, switches);
            }
        }
        if (widget instanceof blob.tabs.DelegatingWidget<?> holder) {
            controls(holder.delegate, knobs, switches);
        }
    }

    /** Every widget of the type under the root, through groups and their delegates. */
    private static <T> List<T> widgets(Object widget, Class<T> type, List<T> found) {
        if (type.isInstance(widget)) {
            found.add(type.cast(widget));
        }
        if (widget instanceof blob.gesture.ActorGroup<?> group) {
            for (Object child : new ArrayList<>(group.children)) {
                widgets(child, type, found);
            }
        }
        if (widget instanceof blob.tabs.DelegatingWidget<?> holder) {
            widgets(holder.delegate, type, found);
        }
        return found;
    }

    /** The mixer's bound strip faders, through the widget tree. */
    private static void collect(Object widget, List<Object> strips) {
        if (widget instanceof blob.channelstrip2.ChannelStripFader fader && fader.activeSource != null) {
            strips.add(fader);
        }
        if (widget instanceof blob.gesture.ActorGroup<?> group) {
            for (Object child : new ArrayList<>(group.children)) {
                collect(child, strips);
            }
        }
        if (widget instanceof blob.tabs.DelegatingWidget<?> holder) {
            collect(holder.delegate, strips);
        }
    }

    /**
     * Consoles 8 (family card 2) and 17 (card 12), whose channel pages opened with no control (their
     * EQ graph and strip curves threw): each visible tab of two channels opens its page with a
     * control, and the value turned on it is in the channel's model when the page is opened again;
     * the strips build at both tablet sizes. Console 8 has no channel gate (its strip builds none).
     * Runs once.
     */
    @Test
    public void pagesOfConsoles8And17HoldTheirValues() throws Exception {
        org.junit.Assume.assumeTrue(family == 0 && model == 0);
        for (int[] pick : new int[][] {{2, 2, 1280, 736}, {12, 1, 1920, 1080}}) {
            RuntimeEnvironment.setQualifiers("w" + pick[2] + "dp-h" + pick[3] + "dp-land");
            app = new OfflineConsole(pick[0], pick[1]);
            List<Object> strips = new ArrayList<>();
            collect(((MixerModule) app.screen()).mixerPanel, strips);
            assertTrue("strips built: " + strips.size(), strips.size() >= 8);
            for (int c = 1; c <= 2; c++) {
                app.mixService.selection.channelSelection.set(app.mixService.currentSession.channels[c], null);
                app.stage.loader.navigate(app.stage.loader.app.getComponent(8));
                idle();
                OverviewModule overview = (OverviewModule) app.screen();
                List<Integer> opened = new ArrayList<>();
                for (BasePanel tab : new ArrayList<>(overview.panel.header.panels)) {
                    if (!tab.visible || tab.config.typeCode == 8) {
                        continue;
                    }
                    tab.onIntChanged(0);
                    idle();
                    opened.add(app.screen().screenId);
                    List<Object[]> changes = changeValues(app.stage.mapView.stateHolder.overlay, app.screen().screenId);
                    assertTrue(tab.config.label + " has a control", !changes.isEmpty());
                    app.stage.loader.navigate(overview);
                    idle();
                    tab.onIntChanged(0);
                    idle();
                    for (Object[] change : changes) {
                        assertEquals(tab.config.label, change[1], ((blob.binding7.Slot<?>) change[0]).get());
                    }
                    app.stage.loader.navigate(overview);
                    idle();
                }
                assertTrue(opened.toString(), opened.containsAll(Arrays.asList(9, 11, 12, 13, 14)));
            }
            app.close();
            app = null;
        }
    }

    /**
     * Console 1 (family card 12): its session's DCAs stand after the main bus and its channels first;
     * DCA 2, selected as a strip tap selects it, opens the channel overview on DCA 2. Runs once.
     */
    @Test
    public void overviewOfConsole1OpensOnTheSelectedDca() throws Exception {
        org.junit.Assume.assumeTrue(family == 0 && model == 0);
        RuntimeEnvironment.setQualifiers("w1280dp-h736dp-land");
        app = new OfflineConsole(12, 4);
        List<Object> strips = new ArrayList<>();
        collect(((MixerModule) app.screen()).mixerPanel, strips);
        assertTrue("strips built: " + strips.size(), strips.size() >= 8);
        blob.mixsession.MixerBase<?> session = app.mixService.currentSession;
        assertEquals("Ch 1", session.channels[0].settings.nameModel.fallback);
        ProcessorModule dca = session.channels[session.model.dcaBus.offset + 1];
        assertEquals("DCA 2", dca.settings.nameModel.fallback);
        app.mixService.selection.channelSelection.set(dca, null);
        app.stage.loader.navigate(app.stage.loader.app.getComponent(8));
        idle();
        assertSame(dca, ((OverviewModule) app.screen()).selectedChannel);
        assertSame(dca, ((OverviewModule) app.screen()).panel.header.module);
    }
}
