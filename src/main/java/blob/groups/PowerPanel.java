/*
 * Bus panel holding a group-mode section, a charge knob and a routing list. The constructor adds
 * all three as children, while buildRoot stacks only the visible ones in a zero-spaced column. The
 * column order is group section, routing, charge knob, which differs from the order in which they
 * were added.
 */
package blob.groups;

import blob.gesture.SimpleActorGroup;
import blob.dial.BarKnob;
import blob.layout4.ColumnLayout;
import blob.layout4.FlowLayout2;
import blob.layout4.LayoutBox;
import blob.overlay.Overlay;
import blob.layout.BusPanelBase;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.textlabel.TextLabel;
import blob.controls5.BaseListView;

public final class PowerPanel extends BusPanelBase {
    public final BaseListView routing;
    public final GroupSection groupSection;
    public final BarKnob chargeSection;

    public PowerPanel(ActivityNavigator context) {
        super(context);
        this.routing = new BaseListView(this.context);
        this.groupSection = new GroupSection(this.context);
        this.chargeSection = new BarKnob(this.context);
        addChild(this.groupSection);
        addChild(this.chargeSection);
        addChild(this.routing);
    }

    @Override
    public final LayoutBox buildRoot() {
        FlowLayout2 root = new ColumnLayout(Dimens.context, 0);
        // Visibility is read on each build, so a hidden child stays a child but takes no room in
        // the column.
        if (this.groupSection.visible) root.addChild(this.groupSection);
        if (this.routing.visible) root.addChild(this.routing);
        if (this.chargeSection.visible) root.addChild(this.chargeSection);
        return root;
    }

    /**
     * Column pairing a label and a list that are given the same text. createDrawable puts the
     * label on top and calls asLayout on the column before returning it.
     */
    public static final class GroupSection extends SimpleActorGroup {
        public final TextLabel groupModeRow;
        public final BaseListView groupModeToggle;

        public GroupSection(ActivityNavigator context) {
            super(context);
            this.groupModeRow = new TextLabel(this.context, "Group mode");
            this.groupModeToggle = new BaseListView(this.context, "Group mode");
            addChild(this.groupModeRow);
            addChild(this.groupModeToggle);
        }

        @Override
        public final Overlay createDrawable() {
            ColumnLayout column = new ColumnLayout(Dimens.context, 0);
            column.addChild(this.groupModeRow);
            column.addChild(this.groupModeToggle);
            column.asLayout();
            return column;
        }
    }
}
