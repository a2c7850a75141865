/*
 * Picks layout classes from the screen shape and a mirrored flag; the choice flips whenever
 * portrait and mirrored differ.
 */
package blob.layout4;

public final class LayoutFactory {

    public final boolean portrait;
    public boolean mirrored;

    public LayoutFactory(final float w, final float h) {
        // Portrait when the screen is narrower than tall; zero height counts as landscape.
        portrait = h != 0 && w/h < 1;
    }

    public BorderLayout createSlot(final float ratio, final boolean fat) {
        return  mirrored == portrait ?
                new BorderLayout(ratio) :
                new SidedLayout(ratio,  fat);
    }

    public FlowLayout2 createFlowLayout(final float spacing, int mode, @FlowLayout2.Orientation final int axis) {
        int mode2 = mode;
        // swap the layout kind when the screen shape and the mirroring disagree
        if (portrait) {
            if (!mirrored) mode2 = mode == 1 ? 2 : 1;
        }
        else {
            if (mirrored) mode2 = mode == 1 ? 2 : 1;
        }
        // A mode of 1 after the swap gives ExpandLayout; any other value gives ColumnLayout.
        return mode2 == 1 ?
               new ExpandLayout(spacing, axis) :
               new ColumnLayout(spacing, axis);
    }
}
