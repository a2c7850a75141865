/*
 * Builds a knob panel for a given activity navigator.
 */
package blob.popup;

import blob.knob.FullKnob;
import blob.screen.ActivityNavigator;

public interface PanelFactory {
	FullKnob createPanel(ActivityNavigator activity);
}
