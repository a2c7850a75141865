package blob.shapes;

import blob.layer.TextureRegion;
import blob.render2.BatchRenderer;
import blob.timing2.FrameTiming;

/** Bars growing outwards from the horizontal centre over a fixed number of frames. */
public final class GrowingBars extends AnimatedShape {
    
    /**
     * 660 is converted with the same frame length as in TimedAnimation.
     */
    public final static int FRAME_COUNT= (int) (660L/(FrameTiming.FRAME_NANOS_60HZ/1000000L));
    
    
    
    @Override
    public final void draw(BatchRenderer r, TextureRegion t) {
        // Each draw counts one frame. After FRAME_COUNT frames nothing is drawn at all.
        int frame = frameCount + 1;
        frameCount = frame;
        final int total = FRAME_COUNT;
        if(frame>total) return;
        float halfWidth = width*0.5f;
        float center = x+halfWidth;
        // Example: width 100, FRAME_COUNT 40 and frame 10 give halfWidth = 50 and grown = 12.5, so the
        // bars cover centre-12.5 to centre+12.5.
        float grown = (float) frame/total*halfWidth;
        // right half, growing from the centre
        r.drawRegion(t, center, y, grown, height);
        // left half, growing from the centre
        r.drawRegion(t, center-grown, y, grown, height);
    }
}
