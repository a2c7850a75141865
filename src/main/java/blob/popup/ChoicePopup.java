/*
 * Builds a popup whose content is a StringList. The convenience constructor turns each choice into
 * its toString text, and setChoices appends those strings to the list and keeps the listener in
 * parentPanel.
 */
package blob.popup;

import blob.mixer14.StringList;
import blob.screen.ActivityNavigator;
import blob.listeners.IntListener;

public class ChoicePopup extends ContentPopup<StringList> {
    public ChoicePopup(ActivityNavigator navigator, String title, Object[] choices, IntListener listener) {
        this(navigator);
        setTitle(title);
        String[] strings = new String[choices.length];
        // A null element in choices throws here, because toString is called on every element.
        for (int i = 0; i < choices.length; i++)
            strings[i] = choices[i].toString();
        setChoices(strings, listener);
    }

    public ChoicePopup(ActivityNavigator navigator) {
        super(navigator, new StringList(navigator));
    }

    public final void setChoices(String[] choices, IntListener listener) {
        StringList list = this.content4;
        // Items are appended rather than replacing earlier ones, so a second call to setChoices
        // shows both sets.
        for (String choice : choices)
            list.addItem(choice);
        this.parentPanel = listener;
    }
}
