package blob.mixer25;

import static blob.mixer25.ChannelPagesTest.changeValues;
import static blob.mixer25.ChannelPagesTest.openTab;
import static blob.mixer25.ChannelPagesTest.widgets;
import static blob.screens.OfflineConsole.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import blob.editor.mixer.BasePanel;
import blob.module.ProcessorModule;
import blob.screens.OfflineConsole;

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
 * Channel pages of consoles 18, 9 and 22 that opened empty, reached as ChannelPagesTest
 * reaches its pages: a tap on the strip selects the channel, the overview opens, then the tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MorePagesTest {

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
     * Console 18 (family card 5), whose Gate page threw on the gate attack's missing scale: its
     * Attack knob, turned, is in the channel's gate when the page is opened again, for two channels.
     */
    @Test
    public void gatePageOfConsole18TurnsTheGateAttack() throws InterruptedException {
        app = new OfflineConsole(5, 0);
        for (int c = 1; c <= 2; c++) {
            ProcessorModule channel = app.mixService.currentSession.channels[c];
            BasePanel tab = openTab(app, channel, 10);
            blob.dial.AbstractKnob attack = widgets(app.stage.mapView.stateHolder.overlay, blob.dial.AbstractKnob.class, new ArrayList<>())
                    .stream().filter(knob -> knob.valueModel == channel.gate.getGain()).findFirst().get();
            assertEquals("Attack", attack.valueModel.getParameter().getUnit());
            attack.valueModel.set(attack.valueModel.getParameter().fromLinear(0.75f), attack);
            Object turned = attack.valueModel.get();
            reopen(tab);
            assertEquals(turned, channel.gate.getGain().get());
        }
    }

    /**
     * Console 9 (family card 3), whose overview threw in its dynamics section (the main strip's
     * cast) and then in RTA follow (an RTA with no source): it opens on two channels with a control
     * whose turned value stays.
     */
    @Test
    public void overviewOfConsole9HoldsItsValue() throws InterruptedException {
        turnAndReopen(3, 0, 8);
    }

    /** Console 22 (family card 9), whose PEQ page threw on its panel's cast: the band gain stays. */
    @Test
    public void peqPageOfConsole22HoldsTheBandGain() throws InterruptedException {
        turnAndReopen(9, 0, 11);
    }

    private void turnAndReopen(int family, int model, int page) throws InterruptedException {
        app = new OfflineConsole(family, model);
        for (int c = 1; c <= 2; c++) {
            BasePanel tab = openTab(app, app.mixService.currentSession.channels[c], page);
            List<Object[]> changes = changeValues(app.stage.mapView.stateHolder.overlay, page);
            assertFalse(tab.config.label + " has a control", changes.isEmpty());
            reopen(tab);
            for (Object[] change : changes) {
                assertEquals(tab.config.label, change[1], ((blob.binding7.Slot<?>) change[0]).get());
            }
        }
    }

    private void reopen(BasePanel tab) {
        app.stage.loader.navigate(app.stage.loader.app.getComponent(8));
        idle();
        tab.onIntChanged(0);
        idle();
    }
}
