/*
 * Draws ruler ticks along the grid held by a GridSnap: one region per column step along x and one
 * per row step along y, with every fifth tick twice as long. updateLayout must run before render,
 * since it sets both tick lengths and pushes this widget's bounds into the GridSnap.
 */
package blob.layout2;

import blob.grid.GridSnap;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.render2.BatchRenderer;
import blob.ui3.Widget;

public final class TickRuler extends Widget {

    public final GridSnap spacing;
    public float minorTickLength;
    public float majorTickLength;
    /** Packed colour of the ticks; ZoomPanTool sets it from the "area diagram-grid" style. */
    public float gridColor;

    public TickRuler(ActivityNavigator context, GridSnap spacing) {
        super(context);
        this.spacing = spacing;
    }

    @Override
    public final void updateLayout() {
        minorTickLength = Dimens.tickUnit;
        // Major ticks are always exactly twice the minor length, which comes from the shared tick
        // unit.
        majorTickLength = 2 * minorTickLength;
        spacing.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final void getRoot() {

    }

    @Override
    public final boolean onPress(float x, float y, int button) {
        return false;
    }

    @Override
    public final void onDrag(float x, float y) {

    }

    @Override
    public final void onRelease(float x, float y, int button) {

    }

    @Override
    public final void render(BatchRenderer r, float parentAlpha) {
        if (!visible) return;
        float x;
        float y;
        int i;
        float cellWidth = spacing.cellWidth;
        float cellHeight = spacing.cellHeight;
        // The line width follows the grid's horizontal scale.
        float defaultLineWidth = spacing.scaleX;
        r.batch.lineWidth = defaultLineWidth;
        r.batch.colorBits = gridColor;
        x = boundsX;

        // every fifth tick (starting with the first) is drawn as a major tick
        for (i = 0; i <= spacing.columns; i++) {
            // For example, columns = 12 draws 13 ticks for i = 0 to 12, with the major length at i
            // = 0, 5 and 10.
            float width = (i % 5 == 0) ? majorTickLength : minorTickLength;
            r.drawRegion(renderer, x, boundsY, width, boundsHeight);
            x += cellWidth;
        }

        y = boundsY;

        // Rows work the same way, but each region spans the full width and takes the tick length
        // as its height.
        for (i = 0; i <= spacing.rows; i++) {
            float height = (i % 5 == 0) ? majorTickLength : minorTickLength;
            r.drawRegion(renderer, boundsX, y, boundsWidth, height);
            y += cellHeight;
        }
    }
}
