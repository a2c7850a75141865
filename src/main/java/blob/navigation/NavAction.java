/*
 * Base class for navigation actions. activate reads the host model's launcher delegate and copies
 * two things into the runtime fields: the renderer's loader as the navigator and the delegate
 * context as the mixer screen. Subclasses then use these when they compute output. Float reads
 * always return 0, and mode changes and float notifications are ignored.
 */
package blob.navigation;

import blob.annotations.RuntimeState;
import blob.screen.ActivityNavigator;
import blob.mixer28.AbstractMixerScreen;
import blob.param3.AbstractParameter;
import blob.notify.AppComponents;
import blob.notify.MixService;
import blob.host.LauncherDelegate;

public abstract class NavAction extends AbstractParameter {

	@RuntimeState
	public ActivityNavigator target;

	@RuntimeState
	public AbstractMixerScreen mixer;

	@Override
	public final float readFloat() {
		return 0.0f;
	}

	@Override
	public void setObjectValue(Object o) {
		// Passes the opposite of the current value, so each set asks for output toward the other
		// state.
		shouldOutput(this, !hasValue());
	}

	@Override
	public void activate() {
		// Casts assume the host model is a MixService whose delegate context is an
		// AbstractMixerScreen.
		LauncherDelegate m = ((MixService) host.getModel()).delegate;
		target = m.renderer.getLoader();
		mixer = (AbstractMixerScreen) m.context;
	}

	@Override
	public final void setMode(int mode) {
	}

	@Override
	public void notifyValue(float f, Object source) {
	}

	public NavAction(String string, AppComponents components) {
		super(string, components);
	}
}
