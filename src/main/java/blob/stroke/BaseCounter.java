package blob.stroke;

/**
 * A fixed number of stroke slots, empty at first; the owner builds each stroke on first use and
 * keeps it in its slot for reuse.
 */
public abstract class BaseCounter {
    public final Stroke[] items;

    public BaseCounter(int count) {
        this.items = new Stroke[count];
    }
}
