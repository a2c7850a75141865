/*
 * Wraps each layout theme in a table item that holds the theme as its value, the theme name as the
 * first cell and a null string as the second, matching the dialog's Theme and actions columns.
 */
package blob.layout2;

import blob.binding7.Slot;
import blob.listing.Item;
import blob.listing.ObservableList;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.gdx.app.customization.layout.LayoutTheme;

public final class ThemeItemFactory extends ObservableList<LayoutTheme, LayoutTheme> {

    @Override
    public final Item createItem(int i, Object obj) {
        LayoutTheme theme = (LayoutTheme) obj;
        Item item = new Item<>();
        item.value = theme;
        item.keys = new Slot[]{
                ValueHolder.createString(theme.name),
                ValueHolder.createString(null),

        };
        return item;
    }
}
