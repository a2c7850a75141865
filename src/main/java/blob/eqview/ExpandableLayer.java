/*
 * Arranges a row of equalizer faders and their plot inside a horizontal scroll pane, and switches
 * between the inherited stretch layout and a fixed-width strip. The constructor moves the plot
 * into the pane, and faders passed to addFader go there too. updateLayout picks the arrangement
 * from the expanded flag, which setExpanded changes.
 */
package blob.eqview;

import blob.fader2.TickFader;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.scroll.HorizontalScrollPane;
import blob.ui3.Widget;

import java.util.ArrayList;

/**
 * When expanded, lays the bars out through the parent layout; otherwise places
 * the visible bars side by side at a fixed width.
 */
public final class ExpandableLayer extends SeriesGroup {
    public final HorizontalScrollPane legend;
    public boolean expanded;





    public ExpandableLayer(ActivityNavigator aN) {
        super(aN);

        legend = new HorizontalScrollPane(aN);
        addChild(legend);

        // The plot is added to the scroll pane instead of directly to this group, so it sits in
        // the same container as the faders.
        legend.addActor(plotArea);
    }


    @Override
    public final void updateLayout() {
        if (expanded) {
            super.updateLayout();

            legend.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        } else {
            float halfHHeight = Dimens.barWidth;

            float x = boundsX;

            final ArrayList<Widget> bars = (ArrayList<Widget>) children7.items;
            // Hidden bars are skipped without advancing x, so the visible bars pack left with no
            // gaps: with a bar width of 40, three visible bars land at offsets 0, 40 and 80.
            for (int i = 0, size = bars.size(); i < size; i++) {
                Widget bar = bars.get(i);
                if (!bar.isVisible())
                    continue;

                bar.setBounds(x, boundsY, halfHHeight, boundsHeight);

                x += halfHHeight;
            }

            // The plot width comes from valueCount, not from the number of visible bars: a bar
            // width of 40 and 10 values give a 400 wide plot.
            plotArea.setBounds(boundsX,
                       boundsY,
                       halfHHeight*valueCount,
                       boundsHeight);

            legend.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }
    }

    @Override
    public final void addFader(TickFader bar) {
        legend.addActor(bar);
    }


    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Lays out again only once bounds have been assigned; before that, the flag is just stored
        // and is read on the first layout.
        if (boundsWidth > 0)
            updateLayout();
    }
}
