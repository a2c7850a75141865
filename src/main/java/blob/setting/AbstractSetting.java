/*
 * Base for settings bound to a Slot. bind stores the slot, takes its parameter as the range and
 * registers as listener, and refresh undoes all three. Slot changes are forwarded to the model's
 * dispatch.
 */
package blob.setting;

import blob.netheader.NetHeaderBase;
import blob.param3.AbstractParameter;
import blob.param4.Parameter2;
import blob.binding7.Callback;
import blob.binding7.Slot;

public abstract class AbstractSetting<T> extends NetHeaderBase implements Callback<T> {
	public final AbstractParameter model;
	public Slot<T> binding;
	public Parameter2 range;
	/**
	 * Re-entry guard: if dispatch changes the same slot again, the nested onValueChanged returns
	 * at once instead of dispatching again.
	 */
	public boolean updating = false;
	public AbstractSetting(AbstractParameter source) {
		super(9);
		model = source;
	}
	@Override
	public final Parameter2 getSource() {
		return range;
	}
	public void bind(Slot<T> slot) {
		binding = slot;
		range = slot.getParameter();
		slot.addListener(this);
	}
	@Override
	public void refresh() {
		if(binding != null) {
			binding.removeListener(this);
			binding = null;
		}
		range = null;
	}
	@Override
	public void onValueChanged(T value, Object origin) {
		if(updating) return;
		updating = true;
		model.dispatch(true, true, false, origin, 0);
		updating = false;
	}
}
