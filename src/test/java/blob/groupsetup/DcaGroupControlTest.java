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
 * A DCA strip's group action on console 6, offline (as the mixer's strips route it): the DCA page
 * opens on that DCA, with a button for each channel that it can take.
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

    @Test
    public void dcaStripOpensTheDcaPage() throws InterruptedException {
        app = new OfflineConsole(0, 0);
        ProcessorModule dca = null;
        for (ProcessorModule channel : app.mixService.currentSession.channels) {
            if (dca == null && channel.supportsSidechain()) {
                dca = channel;
            }
        }
        assertNotNull(dca);
        new TrackActionRouter(app.mixService, app.mixService.layerManager, app.stage.loader).dispatchAction(2, dca, false);
        OfflineConsole.idle();
        app.assertScreen(28);
        DcaGroupControl page = (DcaGroupControl) app.screen();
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
}
