/*
 * A section heading cell. PanelLayout gives GridCell children a full-width row of their own. It
 * starts with a vertical offset of Dimens.border and draws its label after the cell itself.
 */
package blob.prefs;

import blob.tabs.GridCell;
import blob.render2.BatchRenderer;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;

public final class LabelRow extends GridCell {

    public final TextLabel label;

    public LabelRow(ActivityNavigator c, String label) {
        super(c, 1);
        final TextLabel labelView = new TextLabel(c, label, 1, 1);
        this.label = labelView;
        position.y = Dimens.border;
    }

    @Override
    public final void updateLayout() {
        super.updateLayout();

        // This is the bottom edge of the cell's area.
        final float cx = boundsY + boundsHeight;

        // Raises the cell's bounds up from the bottom edge. For example, bottom 50, height 20 and
        // padding 0.5 give y 40.
        this.bounds.y = cx - bounds.height * Dimens.padding;

        label.setBounds(bounds.x, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final void render(BatchRenderer c, float alpha) {
        if(!visible) return;

        super.render(c, alpha);
        label.render(c, alpha);
    }
}
