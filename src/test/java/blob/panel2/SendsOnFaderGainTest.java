package blob.panel2;

import static org.junit.Assert.assertEquals;

import blob.binding4.IntEqualityBinding;
import blob.gesture.ActorGroup;
import blob.popup.MessageDialog;
import blob.screens.OfflineConsole;
import blob.strip5.SourceStrip;
import blob.tabs.DelegatingWidget;
import blob.textlabel.TextLabel;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mixer screen's sends-on-fader list, offline on console 6 without a licence: a tap on its
 * Gain entry shows the pro-only notice once and leaves sends on fader off.
 */
@RunWith(RobolectricTestRunner.class)
public class SendsOnFaderGainTest {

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

    /** The list's entry for the gain target (code -2). */
    private static SourceStrip gainEntry(Object widget) {
        if (widget instanceof SourceStrip strip && strip.booleanState instanceof IntEqualityBinding binding && binding.value == -2) {
            return strip;
        }
        if (widget instanceof DelegatingWidget<?> delegating) {
            return gainEntry(delegating.delegate);
        }
        if (widget instanceof ActorGroup<?> group) {
            for (Object child : group.children) {
                SourceStrip found = gainEntry(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void gainShowsTheProNoticeOnce() throws InterruptedException {
        app = new OfflineConsole(0, 0);
        gainEntry(app.stage.mapView.stateHolder.overlay).onIntChanged(0);
        OfflineConsole.idle();
        int notices = 0;
        for (Object popup : app.stage.mapView.stateHolder.listeners) {
            if (popup instanceof MessageDialog dialog
                    && "Only available in the Pro version".equals(((TextLabel) dialog.content2).getText())) {
                notices++;
            }
        }
        assertEquals(1, notices);
        assertEquals(-1, (int) app.mixService.layerManager.indexBinding.get());
    }
}
