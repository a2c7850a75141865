package blob.shapes;

/** Base class for simple animated shapes. */
public abstract class AnimatedShape extends ShapeBase {
    
    // frame counter of the animation
    public int frameCount = 0;
}
