/*
 * Abstract operation with a fixed width and height that subclasses apply to a DatabaseWrapper.
 */
package blob.paint2;

import blob.sqlite.DatabaseWrapper;

public abstract class Painter {
    public final int width;
    public final int height;

    public Painter(int w, int h) {
        width = w;
        height = h;
    }

    public abstract void apply(DatabaseWrapper target);
}
