/*
 * Shows a reverb processor panel in a padded area with a styled overlay, and is visible only for
 * modules that have inserts. process copies the module, the mixer and the output count into the
 * inner ReverbProcessor. On layout, that processor picks a GridPanel or a ChannelRack depending on
 * how much height each output gets, and reuses its existing panel while the mode holds.
 */
package blob.effects10;

import blob.geom.Rect2;
import blob.gesture.SimpleActorGroup;
import blob.layout4.PaddingLayout;
import blob.mixer.ModuleFactory;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.channelview.ChannelRack;
import blob.channelview.ClickRouter;
import blob.channelview.GridPanel;
import blob.channelview.TaskRunner;
import blob.render2.BatchRenderer;
import blob.shapes.StyledArea;
import blob.f0.Dimens;
import blob.timing2.BlockingTask;

import java.util.ArrayList;

public final class ReverbView extends EffectBase {

    public final ReverbProcessor reverbNode;


    /**
     * Not added as a child; render draws it directly before the children, so it sits behind them.
     */
    public final StyledArea overlay = new StyledArea(context, "chOv");

    public ReverbView(ActivityNavigator context) {
        super(context);
        reverbNode = new ReverbProcessor(context);

        addChild(reverbNode);
    }

    @Override
    public final void updateLayout() {

        // padding
        Overlay pad = new PaddingLayout(reverbNode);
        new ArrayList<>();
        pad.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

        Rect2 b = pad.getBounds();
        float height = -1.0F >= 0.0F ? -1.0F : b.height;
        overlay.setBounds(b.x, b.y, b.width, height);
    }

    @Override
    public final Overlay createDrawable() {
        return null;
    }




    @Override
    public final void process(ProcessorModule source, MixerBase<?> mixer) {
        if(source.hasInserts()) {
            this.visible = true;
            reverbNode.source = source;
            reverbNode.sourceInput = mixer;
            // blockSize divides the height in ReverbProcessor.updateLayout, so it is set here
            // before any layout reads it.
            reverbNode.blockSize = source.main.createOutputs().length;
        }
        else this.visible = false;
    }

    @Override
    public final void reset() {
        // Only the inner processor is reset; the base reset is not called.
        reverbNode.reset();
    }

    @Override
    public final void render(BatchRenderer renderer, float parentAlpha) {
        overlay.render(renderer, parentAlpha);
        super.render(renderer, parentAlpha);
    }


    /**
     * Builds its content on layout from the source, input and blockSize that the outer view sets;
     * while source is null, updateLayout does nothing.
     */
    public static final class ReverbProcessor extends SimpleActorGroup {
        public ClickRouter irLoader;
        public ChannelRack convolver;
        public GridPanel longConvolver;

        public ProcessorModule source;
        public MixerBase<?> sourceInput;
        public int blockSize;

        public ReverbProcessor(ActivityNavigator context) {
            super(context);
        }

        @Override
        public final void updateLayout() {
            if (source != null) {

                // Compares height per output with a breakpoint. For example, a height of 600 with
                // 8 outputs gives 75 per output, and any value below Dimens.breakpoint selects the
                // GridPanel.
                boolean longReverb = (boundsHeight / blockSize) < Dimens.breakpoint;

                // reuse the existing child if it matches the current mode
                if (!children.isEmpty() && (convolver == null || !longReverb) &&
                        (longConvolver == null || longReverb)
                        ) {

                    // Reached when children exist and no panel of the other mode is held, so the
                    // existing panel is only resized.
                    if(longConvolver != null) {
                        longConvolver.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
                    }
                    if(convolver != null) {
                        convolver.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
                    }
                    return;
                }

                final ActivityNavigator ctx = this.context;
                if (longReverb) {
                    GridPanel gridPanel = longConvolver = new GridPanel(ctx);
                    // runAndWait blocks until the task finishes, so the grid panel is prepared
                    // before its listener and bounds are set.
                    new BlockingTask(new TaskRunner(gridPanel, this.source, this.sourceInput, 0))
                            .runAndWait();
                    longConvolver.listener = irLoader;
                    longConvolver.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

                    new BlockingTask(new blob.channel.TaskRunner(4, this)).runOnMainThread();
                }
                else {
                    // The rack is bound directly on this thread, unlike the grid panel, which is
                    // prepared through a task.
                    ChannelRack rack = convolver = new ChannelRack(ctx, new ModuleFactory(16));
                    rack.bind(source, sourceInput);
                    rack = convolver;
                    rack.listener = irLoader;
                    rack.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

                    new BlockingTask(new blob.channel.TaskRunner(4, this)).runOnMainThread();
                }
            }
        }

    }
}
