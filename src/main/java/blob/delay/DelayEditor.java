/*
 * Shows a float slot's value as button text, formatted through a Parameter2, and opens an editor
 * for it when tapped. bindValue attaches the single ValueListener so the text follows every
 * change. onIntChanged opens a numeric ValueDialog when pending is set and otherwise a full screen
 * knob. onIntValue opens the dialog only while editable.
 */
package blob.delay;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.strip5.SoloButton;
import blob.knob.FullKnob;
import blob.param4.Parameter2;
import blob.screen.ActivityNavigator;

/**
 A variation on {@link SoloButton} which shows the bound delay time value and
 opens either a value dialog or a full screen knob for it.
 */
public final class DelayEditor
		extends SoloButton {
	public final String title;
	/**
	 * One listener instance is kept so that bindValue and dispose can remove exactly what was
	 * added.
	 */
	public final ValueListener listener = new ValueListener();
	public Slot<Float> value;
	public Parameter2 scale;
	/**
	 * When false, onIntValue only notifies the target listener, letting the owner supply its own
	 * editor.
	 */
	public boolean editable = true;
	public boolean pending = false;

	public DelayEditor(final ActivityNavigator context, final String title) {
		super(context, "");
		this.title = title;
		super.setMenuVisible(true);
	}

	@Override
	public final void onIntChanged(int actorIndex) {
		// The input listener is notified with index 0 even when no value is bound yet.
		if(inputListener != null) inputListener.onIntChanged(0);

		if(value == null) return;

		if(pending) {
			new ValueDialog(context, value, scale, title).showDialog();
		} else {
			final FullKnob knob = new FullKnob(context);
			knob.setTitle(title);
			knob.bind(value, scale);
			knob.show();
		}
	}

	public final void bindValue(final Slot<Float> value, final Parameter2 parameter) {
		// The previous slot is detached first so a rebind leaves no stale listener updating this
		// button.
		if(this.value != null) this.value.removeListener(this.listener);
		this.value = value;
		scale = parameter;
		parameter.formatNumber(0.0f);
		parameter.formatValue(1.0f);

		final ValueListener listener = this.listener;
		value.addListener(listener);
		final Float current = value.get();
		final Parameter2 param = scale;
		if(param != null) {
			// The raw value goes through toLinear before formatting, the same conversion
			// ValueListener uses.
			final float n = param.toLinear(current);
			setText(scale.formatValue(n));
		}
	}

	@Override
	public final void dispose() {
		// Clearing value makes later taps do nothing, because both tap handlers return when it is
		// null.
		if(value != null) {
			value.removeListener(listener);
			value = null;
			scale = null;
		}
	}

	@Override
	public final void onIntValue(int actorIndex) {
		if(targetListener != null) targetListener.onIntValue(0);
		if(value != null && editable) {
			new ValueDialog(context, value, scale, title).showDialog();
		}
	}

	public final class ValueListener implements Callback {
		@Override
		public final void onValueChanged(final Object value, final Object args) {
			final Float v = (Float) value;
			final Parameter2 param = scale;
			if(param != null) {
				final float n = param.toLinear(v);
				setText(scale.formatValue(n));
			}
		}
	}
}
