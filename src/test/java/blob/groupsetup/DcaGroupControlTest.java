package blob.groupsetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import blob.layout.MultiChannelPanel;
import blob.module.ProcessorModule;
import blob.screens.OfflineConsole;
import blob.strip5.SoloButton;
import blob.strip5.TrackActionRouter;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.util.ArrayList;
import java.util.List;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A DCA strip's group action, offline (as the mixer's strips route it): the DCA page opens on that
 * DCA with a button for each channel that it can take (console 6), and a channel assigned there is
 * muted with its DCA (console 0).
 */
@RunWith(RobolectricTestRunner.class)
public class DcaGroupControlTest {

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

    /** The first DCA strip's group action, as the mixer's strips route it. */
    private DcaGroupControl openFirstDca() {
        ProcessorModule dca = firstDca();
        assertNotNull(dca);
        new TrackActionRouter(app.mixService, app.mixService.layerManager, app.stage.loader).dispatchAction(2, dca, false);
        OfflineConsole.idle();
        app.assertScreen(28);
        return (DcaGroupControl) app.screen();
    }

    private ProcessorModule firstDca() {
        for (ProcessorModule channel : app.mixService.currentSession.channels) {
            if (channel.supportsSidechain()) {
                return channel;
            }
        }
        return null;
    }

    @Test
    public void dcaStripOpensTheDcaPage() throws InterruptedException {
        app = new OfflineConsole(0, 0);
        DcaGroupControl page = openFirstDca();
        assertEquals(0, (int) (Integer) page.groupId.get());
        // one button a channel that a DCA can take, named after its channel
        MultiChannelPanel content = page.panel.detail.content;
        List<SoloButton> buttons = new ArrayList<>();
        for (Object group : content.groups) {
            for (Object button : ((MultiChannelPanel.ChannelGroup) group).strips) {
                buttons.add((SoloButton) button);
            }
        }
        assertEquals(page.panel.detail.items.size(), buttons.size());
        ProcessorModule first = (ProcessorModule) page.panel.detail.items.get(0);
        assertEquals(first.settings.nameModel.resolve(), buttons.get(0).textLabel.getText());
    }

    @Test
    public void dcaMuteMutesItsAssignedChannel() throws InterruptedException {
        app = new OfflineConsole(0, 1);
        DcaGroupControl page = openFirstDca();
        SoloButton first = (SoloButton) ((MultiChannelPanel.ChannelGroup) page.panel.detail.content.groups.get(0)).strips.get(0);
        ProcessorModule channel = (ProcessorModule) page.panel.detail.items.get(0);
        first.onIntChanged(0);
        OfflineConsole.idle();
        assertEquals(true, channel.modulation.dcaSlots[0].get());
        assertEquals(false, channel.modulation.muteProperty.get());

        // the DCA strip's mute button switches the DCA off
        firstDca().main.on.set(false, null);
        OfflineConsole.idle();
        assertEquals(true, channel.modulation.muteProperty.get());
        assertEquals(false, channel.getEnabledSignal(null).get());
    }
}
