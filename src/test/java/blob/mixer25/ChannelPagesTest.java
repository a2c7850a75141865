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
            BasePanel tab = openTab(app, channel, 68);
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

    /** Opens the channel's overview as a tap on its strip does, then the first shown tab of the page id. */
    static BasePanel openTab(OfflineConsole app, ProcessorModule channel, int screenId) {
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
    static List<Object[]> changeValues(Object page, int screenId) {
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
    static void controls(Object widget, List<Object> knobs, List<Object> switches) {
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
    static <T> List<T> widgets(Object widget, Class<T> type, List<T> found) {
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
    static void collect(Object widget, List<Object> strips) {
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

}
