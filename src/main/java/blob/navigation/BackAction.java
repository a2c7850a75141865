/*
 * Defines a "Back" action that holds no value and saves no settings. Computing its output calls
 * ensureActive on the navigator that NavAction.activate captured, if there is one, and always
 * returns false. Activating it marks it active right away, with no other condition.
 */
package blob.navigation;

import blob.screen.ActivityNavigator;
import blob.devson.DevsonObject;
import blob.notify.AppComponents;

public final class BackAction extends NavAction {

	@Override
	public final String getName2() {
		return "Back";
	}

	@Override
	public final boolean hasValue() {
		return false;
	}

	@Override
	public final String getValueText() {
		return "";
	}

	@Override
	public final void loadSettings(DevsonObject devsonObject, boolean readSubset) {
	}

	@Override
	public final void saveSettings(DevsonObject devsonObject) {
	}

	@Override
	public final boolean computeOutput(Object o, boolean state) {
		ActivityNavigator target = this.target;
		if (target != null) {
			target.ensureActive();
		}

		return false;
	}

	@Override
	public final void activate() {
		super.activate();
		setActive(true);
	}

	public BackAction(String string, AppComponents components) {
		super(string, components);
	}
}
