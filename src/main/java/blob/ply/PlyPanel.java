/*
 * Shows one transport source from the mixer's meters as an overlay, with one tab per source.
 * onShow looks up plyIndex and reloads the navigator when it is out of range. Otherwise it sets
 * the subtitle to that source's current file, builds the tab layer on first use and binds its
 * channel strip to the chosen source. onHide disposes the layer, so the next onShow rebuilds the
 * tabs from the sources present then. plyIndex is saved and restored under "plyIdx", the same key
 * each tab carries as an attribute.
 */
package blob.ply;

import blob.player.ChannelStrip;
import blob.content.ContentLayout;
import blob.devson.DevsonObject;
import blob.uihints.AndroidMeterView;
import blob.config.Config2;
import blob.screen.ActivityNavigator;
import blob.tabs.TabSpec;
import blob.transport2.TransportSource;

public class PlyPanel extends Config2 {
    public TransportSource currentPly;

    public int plyIndex = 0;
    public PlyLayer plyLayer;

    public PlyPanel(AndroidMeterView host) {
        super(host, 67);
    }

    @Override
    public final void onShow() {
        TransportSource[] transports = mixer.meters;
        int index = plyIndex;

        if (index < 0 || index >= transports.length) {
            navigator.reload();
            return;
        }

        TransportSource ply = transports[index];
        currentPly = ply;

        navigator.setSubtitle(ply.getCurrentFile());
        navigator.setTitle(null);

        // The layer is reused from show to show until onHide drops it, so its tabs reflect the
        // sources present when it was built.
        if (plyLayer == null) {
            TabSpec[] tabs = new TabSpec[transports.length];
            for (int i = 0; i < transports.length; ++i) {
                TabSpec spec = new TabSpec(67, transports[i].getCurrentFile());
                spec.putAttribute(i, "plyIdx");
                tabs[i] = spec;
            }
            plyLayer = new PlyLayer(navigator, tabs);
        }

        plyLayer.renderer7.setSource(currentPly);
        navigator.setOverlay(plyLayer);
    }

    @Override
    public final void onHide() {
        if (plyLayer != null) {
            plyLayer.dispose();
            plyLayer = null;
        }
    }

    @Override
    public final void restoreState(DevsonObject devson) {
        plyIndex = devson.getInt(0, "plyIdx");
    }

    @Override
    public final void saveState(DevsonObject devson) {
        devson.putInt(plyIndex, "plyIdx");
    }

    @Override
    public final void setArgs(int... args) {
        // Empty args leave the previous index in place.
        if (args.length >= 1) {
            plyIndex = args[0];
        }
    }

    public static final class PlyLayer extends ContentLayout {
        public final ChannelStrip renderer7;

        public PlyLayer(ActivityNavigator navigator, TabSpec[] tabs) {
            super(navigator, tabs);
            ChannelStrip renderer = new ChannelStrip(context);
            renderer7 = renderer;
            addChild(renderer);
        }

        @Override
        public final void arrange(float x, float y, float w, float h) {
            renderer7.setBounds(x, y, w, h);
        }
    }
}
