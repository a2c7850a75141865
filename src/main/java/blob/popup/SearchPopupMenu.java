/*
 * Popup holding a text label for search text and a LabeledFader icon, laid out with the field on
 * the left and the icon in the centre of a border layout. It asks for 70% of the offered width and
 * one and a half row heights of content, whatever height is offered. Cancelling runs the optional
 * cancel listener before the normal cancel handling.
 */
package blob.popup;

import blob.f0.Dimens;
import blob.layout4.BorderLayout;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.fader2.LabeledFader;

import java.util.Objects;

public class SearchPopupMenu extends PopupMenu {
    public final TextLabel searchField;
    public final LabeledFader searchIcon;
    /** Runs when the popup is cancelled, before it closes; may be null. */
    public Runnable cancelListener;

    public SearchPopupMenu(ActivityNavigator navigator) {
        super(navigator);
        searchIcon = new LabeledFader(context);
        searchField = new TextLabel(context, "", 1, 2);
        addChild(searchIcon);
        addChild(searchField);
    }

    @Override
    public float computeHeight(float w, float h) {
        return Dimens.rowHeight * 1.5f;
    }

    @Override
    public final float computeWidth(float w, float h) {
        return w * 0.7f;
    }

    @Override
    public void layoutItems(float x, float y, float width, float h) {
        // The border layout has no gap between the field and the icon.
        BorderLayout layout = new BorderLayout(0);
        layout.leftChild = searchField;
        layout.centerChild = searchIcon;
        layout.setBounds(x, y, width, h);
    }

    @Override
    public void onCancel() {
        Runnable listener = this.cancelListener;
        if (listener != null) {
            listener.run();
        }
        super.onCancel();
    }

    public final void showSearch() {
        // Switches the icon on; this class never switches it off.
        searchIcon.setOn(true);
    }

    public final void setSearchText(String text) {
        String oldText = searchField.text;
        // setText is skipped when the text is unchanged, and a null text counts as equal to null.
        if (Objects.equals(text, oldText))
            return;
        searchField.setText(text);
    }
}
