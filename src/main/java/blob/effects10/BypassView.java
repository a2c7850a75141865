/*
 * Wraps another effect view below a header and, unless bypassed, places a padded channel strip
 * panel with a styled overlay to its right. EffectView lays out the header and hands the remaining
 * area to layoutContent. process binds the header first, then pushes the module into the strip
 * panel and the wrapped effect. setActive keeps the bypassed flag, the wrapped effect's active
 * state and the side panel's visibility in step.
 */
package blob.effects10;

import blob.surround.TaskRunner;
import blob.panel2.ChannelStripPanel;
import blob.exception.FeatureNotSupportedException;
import blob.layout4.BorderLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.notify.MixService;
import blob.shapes.StyledArea;
import blob.f0.Dimens;
import blob.timing2.BlockingTask;

/**
 * View for bypassed FX
 */

public final class BypassView extends EffectView {

    public final EffectBase wrapped;
    public final ChannelStripPanel compressorNode;
    public final StyledArea overlay = new StyledArea(context, "chOv");

    /**
     * Set only through setActive; layoutContent reads it to decide whether the right-hand column
     * exists at all.
     */
    public boolean bypassed;

    public BypassView(ActivityNavigator activity, EffectBase inner, MixService model) {
        super(activity);

        this.compressorNode = new ChannelStripPanel(activity, model.currentSession,
                model.globalSettings.userAppSettings);

        this.wrapped = inner;

        addChild(overlay);
        addChild(compressorNode);
        addChild(inner);

    }

    @Override
    public final void layoutContent(float x, float y, float width, float height) {

        final BorderLayout layout = new BorderLayout(Dimens.gap);

        // When bypassed, no right child is set, so the wrapped effect gets the full width instead
        // of sitting beside an empty column.
        if(!bypassed) {
            PaddingLayout padding = new PaddingLayout(compressorNode);
            padding.asLayout();
            SplitLayout wrapper = new SplitLayout(padding, overlay);
            layout.rightChild = wrapper;
        }
        layout.centerChild = wrapped;

        layout.setBounds(x, y, width, height);
    }

    @Override
    public final void process(ProcessorModule source, MixerBase<?> mixer) throws FeatureNotSupportedException {
        super.process(source, mixer);

        compressorNode.applySettings(source);
        wrapped.process(source, mixer);
    }


    public final void setActive(boolean value) {
        this.bypassed = value;
        wrapped.setActive(value);
        boolean enabled = !value;

        compressorNode.visible = enabled;
        overlay.visible = enabled;

        // A zero width means no layout has run yet, so no refresh task is scheduled until the view
        // has been sized.
        if (boundsWidth > 0) new BlockingTask(new TaskRunner(4, this))
                .runOnMainThread();
    }

}
