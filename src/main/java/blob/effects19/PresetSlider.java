/*
 * Slider for one effect of a rack: bind and refreshPreset look up the effect at presetIndex, put
 * its name on the text's first line and bind its control slot, hiding the slider when there is
 * none. Visibility changes also go to an optional tap panel.
 */
package blob.effects19;

import blob.binding.Effect;
import blob.binding.EffectRack;
import blob.filter3.ForwardingListener;
import blob.model.Binder2;
import blob.model.Node2;
import blob.binding7.Slot;
import blob.popup.MuteGroupsPanel;
import blob.screen.ActivityNavigator;

public final class PresetSlider extends ValueSlider implements Binder2 {
	public ForwardingListener presetHandle;
	public String name;
	public MuteGroupsPanel.FxTapPanel panelListener;
	public int presetIndex;
	public EffectRack<?> presets;

	public PresetSlider(ActivityNavigator f, boolean z) { super(f, z); }

	/**
	 * Example: name "Delay" puts "Delay" above ValueSlider's two-line value text.
	 */
	@Override public final String formatValue(float value) { return (name + "\n") + super.formatValue(value); }

	@Override public final void bind(Node2 node, String key, Object value) { refreshPreset(); }

	public final void refreshPreset() {
		// Calls super.getRoot() rather than getRoot(), so old slot listeners are dropped while
		// presetHandle stays attached.
		super.getRoot();
		final Effect preset = (Effect) presets.effects.get(this.presetIndex);
		name = preset.getName();
		final Slot<Float> slot = preset.findControl();
		// presets and presetIndex must be set before this runs.
		if (slot == null) {
			setText("");
			setVisible(false);
		} else {
			this.bindSource(slot);
			setVisible(true);
		}
	}

	/**
	 * Unlike refreshPreset, a full getRoot also detaches presetHandle before dropping the slot
	 * listeners.
	 */
	@Override public final void getRoot() {
		final ForwardingListener listener = presetHandle;
		if (listener != null) listener.detach();
		super.getRoot();
	}

	/**
	 * Sets the field directly without calling super.setVisible, so only the panel hears of the
	 * change.
	 */
	@Override public final void setVisible(boolean v) {
		visible = v;
		final MuteGroupsPanel.FxTapPanel panel = panelListener;
		if (panel != null) panel.onStateChanged(v);
	}
}
