package blob.group;

import static org.junit.Assert.assertEquals;

import blob.fxpanel.WingMultiView;
import blob.groupsetup.GroupControl;
import blob.layout.MultiChannelPanel;
import blob.module.ProcessorModule;
import blob.pref.DefaultingValue;
import blob.screens.OfflineConsole;
import blob.strip5.SoloButton;
import blob.strip5.TrackActionRouter;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

/**
 * The DCA page (28) and the mute group page (27), offline on console 6, on console 0 (another
 * family's session) and on family card 12's model 5 (another maker's mixers2 session, muted by
 * quad.ParamBinder): the first channel, tapped on each page, is assigned to the first DCA and the
 * first mute group, and is muted while the DCA is switched off or the mute group on.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GroupAssignTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "family {0} model {1}")
    public static List<Object[]> picks() {
        return Arrays.asList(new Object[][] {{0, 0}, {0, 1}, {12, 5}});
    }

    private final int family;
    private final int model;
    private OfflineConsole app;

    public GroupAssignTest(int family, int model) {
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

    /** Taps the page's first channel button, and gives the channel of the button's label. */
    private ProcessorModule tapFirstChannel() {
        GroupControl page = (GroupControl) app.screen();
        SoloButton button = (SoloButton) ((MultiChannelPanel.ChannelGroup) page.panel.detail.content.groups.get(0)).strips.get(0);
        button.onIntChanged(0);
        OfflineConsole.idle();
        for (Object item : page.panel.detail.items) {
            ProcessorModule channel = (ProcessorModule) item;
            if (button.textLabel.getText().equals(new DefaultingValue.ValueListener<>(channel.settings.nameModel).get())) {
                return channel;
            }
        }
        throw new AssertionError(button.textLabel.getText());
    }

    /** Switched off, or muted by its groups (the strips show both as muted). */
    private static boolean muted(ProcessorModule channel) {
        return !channel.main.on.get() || (Boolean) channel.modulation.muteProperty.get();
    }

    @Test
    public void assignedChannelFollowsItsGroups() throws InterruptedException {
        app = new OfflineConsole(family, model);
        ProcessorModule dca = null;
        for (ProcessorModule channel : app.mixService.currentSession.channels) {
            if (dca == null && channel.supportsSidechain()) {
                dca = channel;
            }
        }
        // the DCA strip's group action opens the DCA page on that DCA
        new TrackActionRouter(app.mixService, app.mixService.layerManager, app.stage.loader).dispatchAction(2, dca, false);
        OfflineConsole.idle();
        app.assertScreen(28);
        dca.main.on.set(true, null);
        ProcessorModule channel = tapFirstChannel();
        assertEquals(true, channel.modulation.dcaSlots[0].get());
        assertEquals(false, muted(channel));
        dca.main.on.set(false, null);
        OfflineConsole.idle();
        assertEquals(true, muted(channel));
        dca.main.on.set(true, null);
        OfflineConsole.idle();
        assertEquals(false, muted(channel));

        // a mute group button's alt click opens the mute group page on that group
        new WingMultiView(app.stage.loader).onIntValue(0);
        OfflineConsole.idle();
        app.assertScreen(27);
        assertEquals(channel, tapFirstChannel());
        assertEquals(true, channel.modulation.muteSlots[0].get());
        assertEquals(false, muted(channel));
        app.mixService.currentSession.muteGroups[0].muteParam.set(true, null);
        OfflineConsole.idle();
        assertEquals(true, muted(channel));
    }
}
