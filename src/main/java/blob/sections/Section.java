package blob.sections;

import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;

import java.util.List;

/**
 * A titled group of controls: the title sits above the children, which are set in rows of the
 * given number of columns on a styled background area.
 */
public class Section extends SimpleActorGroup {
    public final StyledArea area;
    public final TextLabel titleLabel;
    public final int columns;
    /** Least height of the title row; the title keeps its own height while this is smaller. */
    public float headerHeight;
    /** While set, the rows stretch across the whole width instead of being centred. */
    public boolean expanded;

    public Section(ActivityNavigator context, String title, int columns) {
        super(context);
        this.columns = columns;
        // Background first and title second, so that getBodyChildren skips exactly these two.
        this.area = new StyledArea(context);
        addChild(area);
        this.titleLabel = new TextLabel(context, title);
        addChild(titleLabel);
    }

    /**
     * The children added after the background and the title, in the order they were added.
     */
    public List<Widget> getBodyChildren() {
        return children.subList(2, children.size());
    }

    @Override
    public Overlay createDrawable() {
        return buildGraph();
    }

    /**
     * The body: the children in rows of the section's number of columns. Subclasses with their
     * own arrangement override this; the title and background are added around it.
     */
    public Overlay createContent() {
        ColumnLayout rows = new ColumnLayout(Dimens.UNIT, 0);
        rows.fill = expanded ? 1 : 0;
        ExpandLayout row = new ExpandLayout(Dimens.UNIT, 0);
        int count = 0;
        for (Widget widget : getBodyChildren()) {
            row.addChild(widget);
            // A new row starts after every full set of columns.
            if (++count % columns == 0) {
                row.asLayout();
                rows.addChild(row);
                row = new ExpandLayout(Dimens.UNIT, 0);
            }
        }
        if (count % columns != 0) {
            row.asLayout();
            rows.addChild(row);
        }
        rows.asLayout();
        return rows;
    }

    /**
     * The title row above the padded body from createContent, which lies on the background area.
     */
    public Overlay buildGraph() {
        Overlay rows = createContent();
        ColumnLayout mainColumn = new ColumnLayout(Dimens.UNIT, 0);
        PaddingLayout titleLayout = PaflFactory.createFader(titleLabel, 0.0f);
        titleLayout.bottom = Math.max(0.0f, headerHeight - titleLabel.getMetrics().y);
        titleLayout.asLayout();
        mainColumn.addChild(titleLayout);
        PaddingLayout bodyLayout = new PaddingLayout(rows);
        bodyLayout.setPadding(Dimens.UNIT);
        bodyLayout.asLayout();
        mainColumn.addChild(new SplitLayout(bodyLayout, area));
        mainColumn.asLayout();
        return mainColumn;
    }
}
