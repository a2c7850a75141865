/*
 * Shows one FilterRow per band of a pre-filter section, up to a maximum, plus a "Filters" title
 * and an add button. setFilters grows the row list when there are more bands than rows and hides
 * surplus rows from the end instead of removing them. It binds each used row's on/off button to
 * the band's enabled state and its knob to frequency or gain, then re-lays out if already sized.
 * createDrawable adds only visible rows, so hidden rows take no space.
 */
package blob.eqview;

import blob.binding7.Slot;
import blob.dynamics2.PreFilterSection;
import blob.equalizer3.Band;
import blob.surface.PaflFactory;
import blob.gesture.SimpleActorGroup;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.overlay.Overlay;
import blob.netheader.MultiFactory;
import blob.fxpanel.ObjectFactory;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.textlabel.TextLabel;

import java.util.ArrayList;

public final class FilterList extends SimpleActorGroup {

    /** The tabs with controls for each filter band */
    public final ArrayList rows = new ArrayList();

    public final StyledArea addButton;
    public final TextLabel title;
    /**
     * Upper bound on rows. Bands past this index are not shown.
     */
    public final int maxRows;

    public FilterList(ActivityNavigator c, int maxFilters) {
        super(c);

        maxRows = maxFilters;
        addButton = new StyledArea(context);
        title = new TextLabel(context, "Filters");

        addChild(addButton);
        addChild(title);
    }

    @Override
    public final Overlay createDrawable() {

        final float s = Dimens.spacing;
        ExpandLayout p = new ExpandLayout(s, 0);
        ArrayList rowList = rows;

        for (int i = 0, r = rowList.size(); i < r; i++) {
            final FilterRow item = (FilterRow) rowList.get(i);
            if(!item.visible) continue;
            p.addChild(item);
        }

        // The first entry returned by finishLayout is later wrapped in padding and split with the
        // add button.
        final ArrayList list = ObjectFactory.finishLayout(p);
        ColumnLayout tab = MultiFactory.addAndCreateEntry(list, p, 0, 0f);
        tab.mode = 2;
        tab.alignment = 0;

        final TextLabel title = this.title;
        if(title != null) {
            // The title sits above the rows, with zero bottom padding so it hugs them.
            PaddingLayout label = PaflFactory.createFader(title, 0f);
            label.bottom = 0f;
            label.asLayout();
            tab.addChild(label);
        }

        PaddingLayout js = new PaddingLayout((Overlay) list.get(0));
        js.setPadding(s);
        js.asLayout();
        tab.addChild(new SplitLayout(js, addButton));

        tab.asLayout();
        final float contentWidth = tab.size.x;
        return tab;
    }

    /** Rebuild the rows from the given filter section */
    public final void setFilters(PreFilterSection filter) {
        // A null section hides the whole list and leaves the existing rows and their bindings as
        // they were.
        if(filter == null){
            visible = false;
            return;
        }

        final Band[] list = filter.filters;
        if(list.length == 0) {
            visible = false;
            return;
        }

        // allow growing to max
        final int max = maxRows;
        // For example, with maxRows 8, ten bands give 8 rows and three bands give 3.
        final int length = Math.min(max, list.length);
        final ArrayList rows = this.rows;

        // A positive difference appends new rows. Each row also goes into children so it is drawn
        // and receives input. For example, 3 existing rows and length 5 add 2.
        final int extend = length - rows.size();
        for (int i = 0; i < extend; i++) {
            final FilterRow row = new FilterRow(context);
            rows.add(row);
            children.add(row);
        }

        // hide rows that are no longer needed
        if(extend < 0){
            for (int i = 0; i < Math.abs(extend); i++) {
                // Counts back from the end of the list. With 5 rows and extend -2, indices 4 and 3
                // are hidden, leaving rows 0 to 2 for the three bands.
                final int id = rows.size() - i - 1;
                FilterRow row = (FilterRow) rows.get(id);
                row.visible = false;
            }
        }

        for (int i = 0; i < length; i++) {
            final FilterRow row = (FilterRow) rows.get(i);
            final Band filter2 = list[i];

            row.filterView.bindStateAndShow(filter2.getEnabled(), true);

            Slot<Float> source = filter2.getFreq();
            // Bands without a frequency slot bind the knob to their gain instead.
            if(source == null) source = filter2.getGain();
            row.filterLabel.bindModel(source);
            row.visible = true;
        }

        // Re-layout only happens once the list has a real width. Before that, the first layout
        // pass picks up the new rows.
        if(boundsWidth > 0) reset();
        visible = true;
    }
}
