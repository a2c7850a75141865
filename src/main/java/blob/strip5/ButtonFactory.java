package blob.strip5;

import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;

// Creates a label component for a screen and a name
public interface ButtonFactory {
    /**
     * Takes the screen and template name as given.
     */
    TextLabel createButton(ActivityNavigator activity, String templateName);
}
