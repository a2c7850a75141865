package blob.effects19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import blob.binding.EffectInfo;
import blob.binding.EffectModule;
import blob.controls5.FxRackView;
import blob.e4.KeyedGroup;
import blob.fxracks.EffectRacksPage;
import blob.screens.OfflineConsole;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mixer menu's FX page, offline: on console 10 its first rack shows its slots, each named by
 * the routing entry its source matches (the "None" entry is the table's padding group); on console
 * 20 its 16 FX racks show, and an effect picked on one reaches the rack and stays.
 */
@RunWith(RobolectricTestRunner.class)
public class FxPageTest {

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
    public void theRackShowsItsSlots() throws InterruptedException {
        app = new OfflineConsole(12, 2);
        app.menu(23);
        RackStrip rack = (RackStrip) ((EffectRacksPage) app.screen()).rackPanel.items.get(0);
        assertFalse(rack.slotList.isEmpty());
        for (Object slot : rack.slotList) {
            assertNotEquals("", ((RackStrip.RackSlot) slot).label.text);
        }
    }

    @Test
    public void anEffectPickedOnAnFxRackStays() throws InterruptedException {
        app = new OfflineConsole(4, 0);
        app.menu(23);
        List<?> strips = ((EffectRacksPage) app.screen()).rackPanel.items;
        assertEquals(16, strips.size());
        ((FxStrip.FxTypeStrip) strips.get(1)).fxView.openEditor(0);
        FxRackView.EffectPicker picker = app.popup(FxRackView.EffectPicker.class);
        int category = 0;
        int item = 0;
        while (((EffectInfo) ((KeyedGroup) picker.racks.get(category)).items.get(item)).code != 9) {
            item++;
            if (item == ((KeyedGroup) picker.racks.get(category)).items.size()) {
                category++;
                item = 0;
            }
        }
        picker.categoryIndex.set(category, null);
        picker.onIntChanged(item);
        EffectModule rack = app.mixService.currentSession.effects.modules[1];
        assertEquals(9, (int) rack.modSource.get());

        app.stage.loader.navigate(app.stage.loader.app.getComponent(6));
        OfflineConsole.idle();
        app.menu(23);
        FxStrip.FxTypeStrip strip = (FxStrip.FxTypeStrip) ((EffectRacksPage) app.screen()).rackPanel.items.get(1);
        assertEquals(9, (int) strip.fxView.track.modSource.get());
        assertEquals(rack.getEffect(9).getName(), ((blob.binding.Effect<?>) rack.rack.effects.get(1)).getName());
    }

    /** The Space Simulator's Wall Vary, turned, leaves its Density as it was. */
    @Test
    public void wallVaryLeavesDensity() throws InterruptedException {
        app = new OfflineConsole(4, 0);
        EffectModule rack = app.mixService.currentSession.effects.modules[1];
        rack.modSource.set(23, null);
        blob.binding.Effect<?> space = (blob.binding.Effect<?>) rack.rack.effects.get(1);
        blob.binding7.Slot<Float> density = space.getSlot("dens");
        float before = density.get();
        space.<Float>getSlot("wall").set(20f, null);
        assertEquals(before, density.get(), 0f);
    }

    /** The Soul Channel's eq frequency reads in Hz. */
    @Test
    public void soulChannelEqFrequencyReadsInHz() throws InterruptedException {
        app = new OfflineConsole(0, 0);
        EffectModule rack = app.mixService.currentSession.effects.modules[1];
        rack.modSource.set(61, null);
        blob.binding7.Slot<Float> freq = ((blob.effects6.SoulChannel) rack.rack.effects.get(1)).multiBand.mix;
        String shown = freq.getParameter().formatValue(freq.get());
        assertTrue(shown, shown.endsWith("Hz"));
    }

    /** The Wave Designer's Mix, turned, reaches its set's mix control. */
    @Test
    public void waveDesignerMixReachesItsControl() throws InterruptedException {
        app = new OfflineConsole(1, 0);
        blob.effects7.EffectBank bank = (blob.effects7.EffectBank) app.mixService.currentSession.effects.modules[0];
        bank.modSource.set(37, null);
        blob.binding.Effect<?> wave = (blob.binding.Effect<?>) bank.rack.effects.get(0);
        blob.binding7.Slot<Float> mix = wave.getTypedContainer(blob.rack3.ParamKeys.PAGES).getChildren().get(0).bindByName("mix");
        mix.set(40f, null);
        assertEquals(40f, (Float) bank.getSlot(0).getControl("mix").get(), 0f);
    }
}
