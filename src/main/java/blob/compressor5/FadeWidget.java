/*
 * Knob widget whose value is refreshed from a channel send on every render, shown inverted.
 */
package blob.compressor5;

import blob.send.ChannelSend;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.slider.view.KnobWidget;

public final class FadeWidget extends KnobWidget {
    /**
     * Must be assigned before the first render, which calls getValue on it.
     */
    public ChannelSend opacity;
    
    @Override
    public final void render(BatchRenderer renderer, float parentAlpha) {
        // Inverts the send: a send value of 0.25 is applied as 0.75, and 1 is applied as 0.
        this.applyValue(1.0f - this.opacity.getValue());
        super.render(renderer, parentAlpha);
    }
    
    public FadeWidget(ActivityNavigator context, int axis) {
        super(context, axis);
    }
}
