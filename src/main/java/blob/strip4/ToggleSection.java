/*
 * Delay section whose time is a scoped float pref on the given curve, default 0, put into the
 * engine.
 */
package blob.strip4;

import blob.dynamics2.DelaySection;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.view2.ViewBase;

public class ToggleSection extends DelaySection {
	public ToggleSection (final ViewBase<?, ?> p, Parameter2 curveInstance) {
		Slot<Float> controlValue=p.session.dataSource.scopedFloatPref(p.delegate.getCategory(), 0f, curveInstance);
		setTime(controlValue);
		p.engine.put(controlValue);
	}
}
