package blob.mixer25;

import static blob.mixer25.ChannelPagesTest.changeValues;
import static blob.mixer25.ChannelPagesTest.collect;
import static blob.mixer25.ChannelPagesTest.controls;
import static blob.mixer25.ChannelPagesTest.openTab;
import static blob.mixer25.ChannelPagesTest.widgets;
import static blob.screens.OfflineConsole.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import blob.editor.mixer.BasePanel;
import blob.module.ProcessorModule;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The channel pages that one console alone has or had wrong, reached as ChannelPagesTest reaches
 * its pages: the limiter, solo, DCA assignment, the pages of consoles 8 and 17, console 1's DCAs.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsolePagesTest {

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
     * The Limiter tab, which console 18's engine (family card 5) alone adds to the channel page: its
     * threshold, turned, is in the channel's limiter when the page is opened again, for two channels.
     *
     */
    @Test
    public void limiterPageTurnsTheChannelsLimiter() throws InterruptedException {
        app = new OfflineConsole(5, 0);
        for (int c = 1; c <= 2; c++) {
            ProcessorModule channel = app.mixService.currentSession.channels[c];
            BasePanel tab = openTab(app, channel, 72);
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
     * A knob's click set to "Reset value" (the knob settings): the limiter's threshold, turned, is
     * back at its default in the channel's limiter (console 18).
     */
    @Test
    public void resetOfAKnobPutsTheChannelsValueBack() throws InterruptedException {
        app = new OfflineConsole(5, 0);
        ProcessorModule channel = app.mixService.currentSession.channels[1];
        openTab(app, channel, 72);
        List<Object> knobs = new ArrayList<>();
        controls(app.stage.mapView.stateHolder.overlay, knobs, new ArrayList<>());
        blob.dial.AbstractKnob threshold = (blob.dial.AbstractKnob) knobs.get(0);
        blob.param4.Parameter2 range = threshold.range;
        threshold.valueModel.set(range.fromLinear(range.getDefaultValue() < 0.5f ? 0.9f : 0.1f), null);
        threshold.settings.knobClick = 2;
        threshold.onIntChanged(0);
        idle();
        assertEquals((Object) range.fromLinear(range.snapToGrid(range.getDefaultValue())),
                channel.node.findChildContainer("limiter").getTyped(blob.dynamics2.ParamKeys.CompressorKeys.THRESHOLD).get());
    }

    /**
     * The Mb-Comp tab (85), whose "mbc" section console 22 (family card 9) alone builds: the shown
     * band's first knob (Thr), turned, is in the channel's section when the page is opened again,
     * for two channels; the section has no band-type slot, and the band graph draws with none.
     */
    @Test
    public void multibandPageTurnsTheChannelsBand() throws InterruptedException {
        app = new OfflineConsole(9, 0);
        for (int c = 1; c <= 2; c++) {
            ProcessorModule channel = app.mixService.currentSession.channels[c];
            BasePanel tab = openTab(app, channel, 85);
            widgets(app.stage.mapView.stateHolder.overlay, blob.view3.LevelPanel.class, new ArrayList<>()).get(0).graph.updateCurve();
            Object[] change = changeValues(app.stage.mapView.stateHolder.overlay, 85).get(0);
            app.stage.loader.navigate(app.stage.loader.app.getComponent(8));
            idle();
            tab.onIntChanged(0);
            idle();
            blob.band.EqualizerBand band = (blob.band.EqualizerBand) ((blob.band.EqualizerModel) channel.node.findChildContainer("mbc")).getBands()[0];
            assertSame(band.slope, change[0]);
            assertEquals(change[1], band.slope.get());
            assertEquals(change[1], widgets(app.stage.mapView.stateHolder.overlay, blob.view3.LevelPanel.class, new ArrayList<>()).get(0).nominalMarker.valueModel.get());
        }
    }

    /**
     * Solo, at phone size: the Solo button of the channel strip beside the Main page, tapped, is the
     * channel's solo when the page is opened again, for two channels (console 6). On console 22
     * the overview's RTA follows the shown channel, and there the RTA source is the solo, so each
     * opening of the overview solos its channel.
     */
    @Test
    public void soloButtonBesideTheMainPageSolosTheChannel() throws InterruptedException {
        app = new OfflineConsole(0, 0);
        for (int c = 1; c <= 2; c++) {
            ProcessorModule channel = app.mixService.currentSession.channels[c];
            BasePanel tab = openTab(app, channel, 14);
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
     * Next in a channel page's menu (console 18's Gate page): the page stays and shows the next
     * channel's controls, those that opening it on that channel shows.
     */
    @Test
    public void nextInThePageMenuShowsTheNextChannelsControls() throws InterruptedException {
        app = new OfflineConsole(5, 0);
        ProcessorModule[] channels = app.mixService.currentSession.channels;
        List<Object> expected = new ArrayList<>();
        openTab(app, channels[2], 10);
        controls(app.stage.mapView.stateHolder.overlay, expected, expected);
        expected = bindings(expected);
        openTab(app, channels[1], 10);
        app.tapMenu(11);
        assertEquals(10, app.screen().screenId);
        assertSame(channels[2], ((ChannelModuleBase) app.screen()).selectedChannel);
        List<Object> shown = new ArrayList<>();
        controls(app.stage.mapView.stateHolder.overlay, shown, shown);
        assertEquals(expected, bindings(shown));
    }

    /** The value each control is bound to. */
    private static List<Object> bindings(List<Object> controls) {
        List<Object> bound = new ArrayList<>();
        for (Object control : controls) {
            bound.add(control instanceof blob.dial.AbstractKnob knob ? knob.valueModel
                    : control instanceof blob.fader2.TickFader fader ? fader.valueBinding : ((blob.strip5.SoloButton) control).booleanState);
        }
        return bound;
    }

    /**
     * DCA assignment (console 0): the Assignment tab of DCA 2's channel page lists the channels
     * with their switches for that DCA; two channels' switches, tapped, are in those channels' DCA
     * slots when the page is opened again.
     */
    @Test
    public void assignmentPageAssignsChannelsToTheDca() throws InterruptedException {
        app = new OfflineConsole(0, 1);
        ProcessorModule[] channels = app.mixService.currentSession.channels;
        ProcessorModule dca = Arrays.stream(channels).filter(ProcessorModule::supportsSidechain).skip(1).findFirst().get();
        for (int c = 1; c <= 2; c++) {
            blob.binding7.Slot<Boolean> assigned = channels[c].modulation.dcaSlots[1];
            boolean was = assigned.get();
            BasePanel tab = openTab(app, dca, 69);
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

    /**
     * Consoles 8 (family card 2) and 17 (card 12), whose channel pages opened with no control (their
     * EQ graph and strip curves threw): each visible tab of two channels opens its page with a
     * control, and the value turned on it is in the channel's model when the page is opened again;
     * the strips build at both tablet sizes. Console 8 has no channel gate (its strip builds none);
     * the Assignment tab (69) lists a DCA's channels, as assignmentPageAssignsChannelsToTheDca shows.
     *
     */
    @Test
    public void pagesOfConsoles8And17HoldTheirValues() throws Exception {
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
                    if (!tab.visible || tab.config.typeCode == 8 || tab.config.typeCode == 69) {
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
     * DCA 2, selected as a strip tap selects it, opens the channel overview on DCA 2.
     */
    @Test
    public void overviewOfConsole1OpensOnTheSelectedDca() throws Exception {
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

    /**
     * The one-layer page (screen 52, console 6): after a layer edit, as the layer editor makes
     * (rebuildChannels), its strips show the page's new layer model, not the one released.
     */
    @Test
    public void layerPageFollowsALayerEdit() throws InterruptedException {
        app = new OfflineConsole(0, 0);
        app.stage.loader.navigate(app.stage.loader.app.getComponent(52));
        idle();
        app.mixService.layerManager.rebuildChannels();
        idle();
        SofModule page = (SofModule) app.screen();
        assertSame(page.mixer, page.panel.strips.mixerState);
    }

    /**
     * Routing > Delay > Channel Delay (menu 56, screen 46) on consoles 23 (family card 7) and 1 (card 12), whose
     * channels' delay-time slots had no scale: the page opens with a knob on the first two
     * channels' delay time, and the value turned on it is in the channel's delay when the mixer
     * is shown again.
     */
    @Test
    public void channelDelayPageTurnsTheChannelsDelay() throws Exception {
        for (int[] pick : new int[][] {{7, 0}, {12, 4}}) {
            app = new OfflineConsole(pick[0], pick[1]);
            app.tapMenu(56);
            app.assertScreen(46);
            for (int c = 0; c < 2; c++) {
                blob.binding7.Slot<Float> time = app.mixService.currentSession.channels[c].params.time;
                blob.dial.AbstractKnob knob = widgets(app.stage.mapView.stateHolder.overlay, blob.dial.AbstractKnob.class, new ArrayList<>())
                        .stream().filter(k -> k.valueModel == time).findFirst().get();
                knob.valueModel.set(knob.valueModel.getParameter().fromLinear(0.75f), knob);
                Object turned = time.get();
                app.stage.loader.navigate(app.stage.loader.app.getComponent(6));
                idle();
                assertEquals(turned, app.mixService.currentSession.channels[c].params.time.get());
                app.tapMenu(56);
            }
            app.close();
            app = null;
        }
    }

    /**
     * Consoles 4, 10 and 11 (family card 12, models 3, 2, 0), whose channel pages opened empty (the
     * header's PEQ band gain had no scale): each visible tab of two channels, and a bus's GEQ, opens
     * its page with a control, and the value turned on it (an EQ gain on the PEQ page) is in the
     * channel's model when the page is opened again; the PEQ bands' defaults stand inside their scales.
     */
    @Test
    public void pagesOfConsoles4And10And11HoldTheirValues() throws Exception {
        for (int[] pick : new int[][] {{3, 54}, {2, 144}, {0, 160}}) {
            RuntimeEnvironment.setQualifiers("w1280dp-h736dp-land");
            app = new OfflineConsole(12, pick[0]);
            for (int c : new int[] {1, 2, pick[1]}) {
                app.mixService.selection.channelSelection.set(app.mixService.currentSession.channels[c], null);
                app.stage.loader.navigate(app.stage.loader.app.getComponent(8));
                idle();
                OverviewModule overview = (OverviewModule) app.screen();
                List<Integer> opened = new ArrayList<>();
                for (BasePanel tab : new ArrayList<>(overview.panel.header.panels)) {
                    if (!tab.visible || tab.config.typeCode == 8 || tab.config.typeCode == 69 || c == pick[1] && tab.config.typeCode != 40) {
                        continue;
                    }
                    tab.onIntChanged(0);
                    idle();
                    opened.add(app.screen().screenId);
                    for (blob.dial.AbstractKnob knob : widgets(app.stage.mapView.stateHolder.overlay, blob.dial.AbstractKnob.class, new ArrayList<>())) {
                        if (app.screen().screenId == 11 && knob.valueModel.getParameter() != null) {
                            // the PEQ bands' default frequency, gain and Q stand inside their scales
                            float position = knob.valueModel.getParameter().toLinear(knob.valueModel.get());
                            assertTrue(knob.valueModel.getParameter().getUnit() + " " + position, position >= 0 && position <= 1);
                        }
                    }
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
                assertTrue(opened.toString(), opened.containsAll(c == pick[1] ? Arrays.asList(40) : Arrays.asList(9, 10, 11, 12)));
            }
            app.close();
            app = null;
        }
    }

    /**
     * Consoles 13 (family card 2) and 23 (card 7), whose channel pages opened empty (the header's
     * preamp lookup threw): Config, Gate, PEQ, Sends and Main open on two channels with a control,
     * the value turned there is in the channel's model when the page is opened again, and the
     * header reads the channel's preamp gain.
     */
    @Test
    public void pagesOfConsoles13And23HoldTheirValues() throws Exception {
        for (int[] pick : new int[][] {{2, 0}, {7, 0}}) {
            app = new OfflineConsole(pick[0], pick[1]);
            for (int c = 1; c <= 2; c++) {
                ProcessorModule channel = app.mixService.currentSession.channels[c];
                for (int page : new int[] {9, 10, 11, 13, 14}) {
                    BasePanel tab = openTab(app, channel, page);
                    List<Object[]> changes = changeValues(app.stage.mapView.stateHolder.overlay, page);
                    assertTrue(tab.config.label + " has a control", !changes.isEmpty());
                    if (page == 9) {
                        assertNotNull(app.mixService.currentSession.createPortRoute(0, channel).get().gain);
                    }
                    app.stage.loader.navigate(app.stage.loader.app.getComponent(8));
                    idle();
                    tab.onIntChanged(0);
                    idle();
                    for (Object[] change : changes) {
                        assertEquals(tab.config.label, change[1], ((blob.binding7.Slot<?>) change[0]).get());
                    }
                }
            }
            app.close();
            app = null;
        }
    }

    /**
     * Console 5 (family card 12), whose mixes' pages and strips threw on curves its set
     * (me.CompressorParams) lacked or held under another name: the layer Mix 1-8 builds its eight
     * strips, and Config, PEQ, Comp, Sends, GEQ and Insert open on Mix 1 and Mix 2 with a control
     * whose turned value is in the mix's model when the page is opened again.
     */
    @Test
    public void pagesOfConsole5sMixesHoldTheirValues() throws Exception {
        RuntimeEnvironment.setQualifiers("w1280dp-h736dp-land");
        app = new OfflineConsole(12, 5);
        blob.layerbar.LayerButtonBar layers = widgets(((MixerModule) app.screen()).mixerPanel, blob.layerbar.LayerButtonBar.class, new ArrayList<>()).get(0);
        ((blob.strip5.SoloButton) layers.entries.get(7)).onIntChanged(0);
        idle();
        List<Object> strips = new ArrayList<>();
        collect(((MixerModule) app.screen()).mixerPanel, strips);
        assertEquals(8, strips.size());
        for (int c = 56; c <= 57; c++) {
            ProcessorModule mix = app.mixService.currentSession.channels[c];
            assertEquals("Mix " + (c - 55), mix.settings.nameModel.fallback);
            for (int page : new int[] {9, 11, 12, 13, 40, 68}) {
                BasePanel tab = openTab(app, mix, page);
                List<Object[]> changes = changeValues(app.stage.mapView.stateHolder.overlay, page);
                assertTrue(tab.config.label + " has a control", !changes.isEmpty());
                app.stage.loader.navigate(app.stage.loader.app.getComponent(8));
                idle();
                tab.onIntChanged(0);
                idle();
                for (Object[] change : changes) {
                    assertEquals(tab.config.label, change[1], ((blob.binding7.Slot<?>) change[0]).get());
                }
            }
        }
    }

    /**
     * Console 5 (family card 12), whose mixes stand in the session at 56.. with console levels from
     * 88: App Setup > Channel Strip > Add > "Insert 1" puts the insert block on the strips (at a
     * height that leaves the strip's PEQ out); on the layers Mix 1-8 and Mix 9-12 the first strip's
     * block, tapped, opens the insert page of that mix.
     */
    @Test
    public void insertBlockOfAStripOpensItsInsertPage() throws Exception {
        RuntimeEnvironment.setQualifiers("w1280dp-h790dp-land");
        app = new OfflineConsole(12, 5);
        app.menu(5);
        blob.tabs.ScreenTabBar tabs = (blob.tabs.ScreenTabBar) OfflineConsole.find(app.stage.mapView.stateHolder.overlay,
                blob.fxpanel.WingMultiView.class, new ArrayList<>()).get(0).control;
        for (int i = 0; i < tabs.tabs.length; i++) {
            if (tabs.tabs[i].tabKey == 17) {
                tabs.onIntChanged(i);
            }
        }
        idle();
        widgets(app.stage.mapView.stateHolder.overlay, blob.channelstrip2.ChannelStripView.AddItemPage.class, new ArrayList<>()).get(0).addButton.onIntChanged(0);
        idle();
        blob.popup.ListPanel<?> add = app.popup(blob.popup.ListPanel.class);
        add.selectedIndex.set(3, null);
        List<?> diagrams = ((blob.e4.KeyedGroup<?>) add.groups.get(3)).items;
        for (int row = 0; row < diagrams.size(); row++) {
            if ("Insert 1".equals(((blob.e4.Named) diagrams.get(row)).getName())) {
                add.onIntChanged(row);
            }
        }
        app.stage.loader.navigate(app.stage.loader.app.getComponent(6));
        idle();
        for (int layer : new int[] {7, 8}) {
            blob.layerbar.LayerButtonBar layers = widgets(((MixerModule) app.screen()).mixerPanel, blob.layerbar.LayerButtonBar.class, new ArrayList<>()).get(0);
            ((blob.strip5.SoloButton) layers.entries.get(layer)).onIntChanged(0);
            idle();
            blob.diagram.DiagramPanel block = widgets(((MixerModule) app.screen()).mixerPanel, blob.diagram.DiagramPanel.class, new ArrayList<>()).get(0);
            ProcessorModule mix = block.context7;
            assertTrue(mix.channelState.index != mix.channelState.initialIndex);
            block.onIntChanged(0);
            idle();
            assertSame(mix, ((InsertModule) app.screen()).selectedChannel);
            app.stage.loader.navigate(app.stage.loader.app.getComponent(6));
            idle();
        }
    }
}
