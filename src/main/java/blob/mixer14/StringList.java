/*
 * Specialises SelectableList for String items shown as SoloButton cells.
 */
package blob.mixer14;

import blob.strip5.SoloButton;
import blob.screen.ActivityNavigator;

public final class StringList extends SelectableList<String, SoloButton> {
	public StringList(ActivityNavigator context) {
		super(context);
	}
}
