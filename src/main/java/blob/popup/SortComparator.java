package blob.popup;

import blob.strip5.InputView;
import blob.e4.Named;
import blob.ui3.Widget;

import java.util.Comparator;

/**
 * Kind 0 orders Named items by name, ignoring case. Kind 1 orders InputViews by x. Any other kind
 * orders Widgets by y.
 */
public final class SortComparator implements Comparator {

    public final int kind;

    public SortComparator(int flag) {
        kind = flag;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (kind) {
        case 0:
            Named i = (Named)o1, j = (Named)o2;
            return i.getName().compareToIgnoreCase(j.getName());

        // sort by x
        case 1 :
            Widget p = (InputView)o1;
            Widget q = (InputView)o2;
            // Positions are compared exactly, so positions less than 1 apart still order correctly.
            // For example, 10.2 comes before 10.7.
            return Double.compare(p.boundsX, q.boundsX);

        // sort by y
        default :
            p = (Widget)o1;
            q = (Widget)o2;
            return Double.compare(p.boundsY, q.boundsY);
        }
    }
}
