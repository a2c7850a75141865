/*
 * Holds one preamp control fixed at construction, the module's headamp container or a new one, and
 * never recomputes it, so activation registers no listeners.
 */
package blob.patchbay;

import blob.dynamics2.ParamKeys;
import blob.pref.ComputedValue;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;

public final class FallbackRouteSelector extends blob.values.ValueHolder {

	public final PreampControl fixedRoute;

	@Override
	public final PreampControl computeValue() {
		return fixedRoute;
	}

	@Override
	public final void onActivated() {
	}

	public FallbackRouteSelector(ProcessorModule processorModule) {
		super(null);
		var settings = processorModule.settings;
		// The module's own headamp container is the fixed route.
		var pc = settings.getTypedContainer(ParamKeys.HeadampKeys.HEADAMP);
		// Without this fallback a module lacking a headamp container would give fixedRoute a null
		// value.
		if (pc == null) {
			pc = new PreampControl();
		}

		fixedRoute = pc;
	}
}
