/*
 * Lays out every RackPanel child in one ExpandLayout, spaced at 2.5 times the padding, in child
 * order across the list's bounds.
 */
package blob.rackview;

import blob.f0.Dimens;
import blob.gesture.ActorGroup;
import blob.screen.ActivityNavigator;
import blob.layout4.ExpandLayout;

public final class RackPanelList extends ActorGroup<RackPanel> {

    @Override
    public final void updateLayout() {

        var layout = new ExpandLayout(
                Dimens.padding * 2.5F, 2);

        layout.alignment = 1;

        for (RackPanel panel : (java.util.List<RackPanel>) children) {
            layout.addChild(panel);
        }
        layout.asLayout();
        layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    public RackPanelList(ActivityNavigator navContext) {
        super(navContext);
    }
}
