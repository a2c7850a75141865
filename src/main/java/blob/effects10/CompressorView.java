/*
 * Mirrors a channel strip's compressor settings in a padded ChannelStripPanel, with a styled
 * overlay stretched over the same padded area. process only forwards the module to the panel,
 * which keeps the mixer it was built with.
 */
package blob.effects10;

import blob.panel2.ChannelStripPanel;
import blob.geom.Rect2;
import blob.layout4.PaddingLayout;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.notify.MixService;
import blob.shapes.StyledArea;

import java.util.ArrayList;

/**
 * View for the compressor channel mirror
 */

public final class CompressorView extends EffectBase {

    /**
     * Built from the frame settings of config.items, which must be a MixService or the cast
     * fails.
     */
    public final ChannelStripPanel compressorNode;
    public final StyledArea overlay = new StyledArea(context, "chOv");

    public CompressorView(MixerBase mixer, ActivityNavigator activity) {
        super(activity);
        // config is created by the EffectBase constructor, so this line can only run after super.
        compressorNode = new ChannelStripPanel(activity, mixer,
                ((MixService) config.items).globalSettings.userAppSettings);

        addChild(overlay);
        addChild(compressorNode);
    }




    @Override
    public final void updateLayout() {

        // padding
        PaddingLayout pad = new PaddingLayout(compressorNode);
        pad.asLayout();
        new ArrayList<>();
        pad.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

        Rect2 b = pad.getBounds();
        // The condition compares two constants and is false, so the overlay takes the padded
        // height b.height.
        float height = -1.0F >= 0.0F ? -1.0F : b.height;
        overlay.setBounds(b.x, b.y, b.width, height);
    }




    @Override
    public final void process(ProcessorModule source, MixerBase<?> mixer) {
        compressorNode.applySettings(source);

    }


}
