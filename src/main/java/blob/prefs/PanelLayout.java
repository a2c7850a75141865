/*
 * A preference page. For each named group it adds a heading LabelRow if the group has a name, then
 * one view per field that has a binding. addChild is redirected, so all of these land in a
 * vertical scroll pane. updateLayout flows visible children left to right and wraps to a new row
 * when the next child would pass the width limit. GridCell children such as headings each take a
 * full row. On the first getRoot call that finds a task on the group, that task runs once.
 */
package blob.prefs;

import blob.e4.TransformingIterator;
import blob.form.FieldSpec;
import blob.form.FormGroupList;
import blob.geom.Vec2;
import blob.tabs.GridCell;
import blob.gesture.SimpleActorGroup;
import blob.settings7.NamedList;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.scroll.VerticalScrollPane;
import blob.rta2.RtaTask;
import blob.ui3.Widget;

import java.util.Iterator;

/** Preference page that flows its rows inside a vertical scroll pane. */
public final class PanelLayout extends SimpleActorGroup {

    public final VerticalScrollPane headerRow;
    /**
     * Stays true while group.task is null, so later getRoot calls try again.
     */
    public boolean firstPass;
    public final FormGroupList group;

    public PanelLayout(ActivityNavigator c, FormGroupList group) {
        super(c);
        headerRow = new VerticalScrollPane(context);
        firstPass = true;
        // Calls super because this class's own addChild forwards into the pane.
        super.addChild(headerRow);
        this.group = group;

        for (NamedList tab : group) {
            final String name = tab.name;
            if(name != null) {
                addChild(new LabelRow(c, name));
            }

            for (Object pref : tab.items) {
                FieldSpec fieldSpec = (FieldSpec) pref;
                // Fields with nothing bound get no view at all, rather than a hidden one.
                if(!fieldSpec.hasBinding()) continue;
                Widget e = fieldSpec.buildView(c);
                addChild(e);
            }
        }

    }

    @Override
    public final void updateLayout() {
        // A margin of three spacing units.
        final float st = Dimens.spacing * 3;
        final float left = boundsX + st;
        float y = boundsY + st;
        // For example, boundsX 0, width 300 and spacing 4 give left 12, start y boundsY + 12 and
        // limit 312.
        final float limitWidth = boundsWidth + left;

        VerticalScrollPane p = headerRow;
        Iterator<Widget> iterator = p.iterator();
        float x = left;
        float currentRowHeight = 0;
        float lastHeight = 0;

        // The outer loop restarts the inner one after each heading, so breaks starts again at 0
        // under it.
        while (true) {
            int breaks = 0;
            while (true) {
                // The pane's iterator must be a TransformingIterator, because its delegate decides
                // when the children are exhausted.
                TransformingIterator children = (TransformingIterator) iterator;
                if(!children.delegate.hasNext()) {
                    // Once every child has bounds, the pane itself fills the page and the method
                    // returns.
                    p.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
                    return;
                }

                Widget child = (Widget) children.next();
                if(!child.isVisible()) {
                    // Hidden children get no bounds but still count as breaks.
                    breaks++;
                    continue;
                }

                if(child instanceof GridCell) {
                    // labels always take a row of their own
                    final float tabHOffset = child.getMetrics().y;
                    // If anything came before the heading since the last reset, that row is closed
                    // by advancing y past its tallest child.
                    if(breaks > 0) {
                        y += currentRowHeight + st;
                        currentRowHeight = 0;
                    }

                    // Headings span the page width, with the height taken from their metrics.
                    child.setBounds(left, y, boundsWidth, tabHOffset);

                    // Add the total height
                    y += tabHOffset + st;
                    x = left;
                    break;
                }

                breaks++;

                Vec2 size = child.getMetrics();
                float actualWidth = size.x;
                // A width of -1 means fill: the child gets the page width minus one margin.
                if(actualWidth == -1) actualWidth = boundsWidth - st;
                // For example, x 12, width 100 and margin 12 give 124, which becomes the next x.
                float rowWidth = x + actualWidth + st;

                // break if the row width would be too large
                if(rowWidth > limitWidth) {
                    x = left;
                    rowWidth = left + actualWidth + st;
                    breaks = 1;
                    y = currentRowHeight + st + y;
                    currentRowHeight = 0;
                }

                child.setBounds(x, y, actualWidth, size.y);

                lastHeight = child.boundsHeight;
                // The row height tracks the tallest child, so the next wrap clears all of them.
                currentRowHeight = Math.max(size.y, currentRowHeight);

                x = rowWidth;
            }
        }
    }

    @Override
    public final void addChild(Widget child) {
        // Every child added after construction goes into the scroll pane, not this group.
        headerRow.addChild(child);
    }

    @Override
    public final void getRoot() {
        super.getRoot();
        if(firstPass) {
            RtaTask hdr = group.task;
            if(hdr != null) {
                hdr.run();
                firstPass = false;
            }
        }
    }
}
