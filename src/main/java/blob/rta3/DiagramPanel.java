/*
 * Puts an RtaView delegate on top of a FrequencyGrid: the grid takes the panel's full bounds, and
 * the delegate is laid out inside the grid's inner area. Drawing runs from the grid background to
 * the delegate to the grid lines and labels. The grid receives getRoot and disposeAll before the
 * superclass does.
 */
package blob.rta3;

import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.tabs.DelegatingWidget;

public class DiagramPanel extends DelegatingWidget<RtaView> {
    public final FrequencyGrid grid;

    public DiagramPanel(ActivityNavigator a, boolean showTicks) {
        super(a, new RtaView(a));
        grid = new FrequencyGrid(a, true, showTicks);
    }

    @Override
    public void getRoot() {
        grid.getRoot();
        super.getRoot();
    }

    @Override
    public final void disposeAll() {
        grid.disposeAll();
        super.disposeAll();
    }

    @Override
    public void setBounds(float x, float y, float w, float h) {
        boundsX = x;
        boundsY = y;
        boundsWidth = w;
        boundsHeight = h;
        FrequencyGrid g = grid;
        g.setBounds(x, y, w, h);
        // The delegate gets only the grid's inner rectangle, not the full bounds, so the space for
        // the labels stays free.
        delegate.setBounds(g.gridX, g.gridY, g.gridWidth, g.gridHeight);
    }

    @Override
    public void render(BatchRenderer renderer, float deltaTime) {
        if (!visible)
            return;

        FrequencyGrid g = grid;
        // The background is drawn first and the grid lines last, so the lines and labels appear
        // over the spectrum.
        g.gridBackground.render(renderer, deltaTime);
        delegate.render(renderer, deltaTime);
        g.render(renderer, deltaTime);
    }
}
