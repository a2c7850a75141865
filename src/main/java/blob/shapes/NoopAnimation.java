package blob.shapes;

import blob.layer.TextureRegion;
import blob.render2.BatchRenderer;

/** Animation that draws nothing, to disable animation without {@code null} checks. */
public final class NoopAnimation extends AnimatedShape {
    
    // shared instance
    public final static NoopAnimation INSTANCE = new NoopAnimation();
    
    @Override
    public final void draw(BatchRenderer g, TextureRegion o) {}
}
