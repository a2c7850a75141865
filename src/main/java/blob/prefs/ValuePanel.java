/*
 * A panel with a small-font title and, once an entry is selected, a dropdown menu group under it.
 * These are stacked in a column and split with a styled area. setSelection swaps in a new menu
 * group for each different entry and re-lays out if the panel is already sized.
 */
package blob.prefs;

import blob.listing.IndexedCallback;
import blob.listing.Item;
import blob.fxpanel.ObjectFactory;
import blob.netheader.MultiFactory;
import blob.e4.Named;
import blob.gesture.SimpleActorGroup;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.overlay.Overlay;
import blob.menu3.DropdownWidget;
import blob.menu3.MenuEntry;
import blob.remote2.RequestCallbacks;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;
import blob.ui3.Widget;

import java.util.ArrayList;

public final class ValuePanel<T extends Named> extends SimpleActorGroup {

    public final SimpleActorGroup owner;
    public final StyledArea label;
    public final TextLabel titleField;
    public T value;
    public DropdownWidget.MenuGroup editor;
    public MenuEntry selection;

    public ValuePanel(ActivityNavigator c, IndexedCallback<Item<T>> controller) {
        super(c);

        // The controller must be a SimpleActorGroup, or construction throws ClassCastException.
        owner = (SimpleActorGroup) controller;
        label = new StyledArea(context);
        titleField = new TextLabel(context, "");

        addChild(label);
        addChild(titleField);
        titleField.setFontSize(TextureManager.smallFontSize);
    }

    @Override
    public final Overlay createDrawable() {
        final float s = Dimens.spacing;
        final float pl = Dimens.padding;
        ColumnLayout col = new ColumnLayout(s, 0);

        col.mode = 1;
        // The title is offset 280 padding units to the right.
        titleField.position.x = 70 * 4 * pl;

        col.addChild(titleField);

        final Widget content = editor;
        if(content != null) {
            // The editor is offset 400 padding units down.
            content.position.y = 100 * 4 * pl;
            col.addChild(content);
        }

        final ArrayList list = ObjectFactory.finishLayout(col);
        ColumnLayout outer = MultiFactory.addAndCreateEntry(list, col, 0, 0f);
        outer.mode = 2;
        outer.alignment = 0;

        PaddingLayout padded = new PaddingLayout((Overlay) list.get(0));
        padded.setPadding(s);
        padded.asLayout();
        outer.addChild(new SplitLayout(padded, label));

        outer.asLayout();
        final float contentWidth = outer.size.x;
        return outer;
    }

    public final void setSelection(MenuEntry hash) {
        // The same entry reference does nothing, so the current editor and its state are kept.
        if(this.selection == hash) return;

        selection = hash;
        final DropdownWidget.MenuGroup former = this.editor;
        if(former != null) {
            // The old editor is removed before the new one is added, so only one is ever a child.
            removeChild(former);
        }

        RequestCallbacks callback = new RequestCallbacks(14, this);
        DropdownWidget.MenuGroup next = new DropdownWidget.MenuGroup(context, hash, callback);
        this.editor = next;
        // Each new menu group starts with index 1 selected.
        next.selectedIndex = 1;
        addChild(next);

        // Re-layout only once the panel has a width. Otherwise the first layout includes the new
        // editor.
        if(boundsWidth > 0) reset();
    }
}
