/*
 * Shows a FET-style compressor face inside a BandPanel for an EqualizerBase owner. bindState wires
 * the knobs and meter to equalizer values and binds five ratio buttons to the equalizer's treble
 * slot, then registers this panel as a listener on that slot. onValueChanged reacts when the slot
 * reaches the all-ratios value, and dispose unregisters. The listener exists only after bindState
 * has run.
 */
package blob.equalizer6;

import blob.binding4.FloatToBooleanProperty;
import blob.equalizer7.EqualizerBase;
import blob.fxpanel.FetCompPanel;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.param.curve.ParamCurveSet;
import blob.screen.ActivityNavigator;
import blob.track.BaseStrip;

public final class SettingsPanel extends BaseStrip<EqualizerBase> implements Callback {
	public SettingsPanel(ActivityNavigator context) {
		super(context);
		this.panel = new BandPanel<>(this.context, new FetCompPanel(this.context));
		this.addChild(this.panel);
	}
	
	/**
	 * Created once in the constructor, so its container is always a FetCompPanel.
	 */
	public final BandPanel<FetCompPanel> panel;
	
	@Override
	public final void updateLayout() {
		// The whole strip area goes to the band panel, which lays out its own children.
		this.panel.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
	}
	
	@Override
	public final void bindState(ContainerNode owner, ProcessorModule module, MixerBase session) {
		EqualizerBase equalizer = (EqualizerBase)owner;
		this.panel.bindSettings(equalizer, module);
		FetCompPanel fetCompPanel = this.panel.container;
		fetCompPanel.attackKnob.bindValue(equalizer.getGain());
		fetCompPanel.releaseKnob.bindValue(equalizer.getQ());
		fetCompPanel.inputKnob.bindValue(equalizer.getDepth());
		fetCompPanel.outputKnob.bindValue(equalizer.getPreamp());
		fetCompPanel.meter.buildBars(ParamCurveSet.LINEAR_SCALE, true);
		fetCompPanel.meter.setSource(equalizer.state);
		// Kept in a field so that dispose can detach this listener from the same slot later.
		this.listener = equalizer.getTreble();
		// Each ratio button pairs the treble slot with one target: 0 to 3 for the single ratios
		// and 4 for the all-ratios button, the value onValueChanged checks.
		fetCompPanel.ratio4.bindStateAndShow(new FloatToBooleanProperty(0.0f, this.listener), true);
		fetCompPanel.ratio8.bindStateAndShow(new FloatToBooleanProperty(1.0f, this.listener), true);
		fetCompPanel.ratio12.bindStateAndShow(new FloatToBooleanProperty(2.0f, this.listener), true);
		fetCompPanel.ratio20.bindStateAndShow(new FloatToBooleanProperty(3.0f, this.listener), true);
		fetCompPanel.ratioAll.bindStateAndShow(new FloatToBooleanProperty(4.0f, this.listener), true);
		// From here on, every change of the slot reaches onValueChanged.
		this.listener.addListener(this);
	}
	
	public Slot<Float> listener;
	
	// Selecting the all-ratios position lights every single ratio button.
	@Override
	public final void onValueChanged(Object value, Object source) {
		// The first argument is taken as the new value. Values other than 4 change nothing here; the per-button
		// bindings cover them.
		if (((Float)value).floatValue() == 4.0f) {
			FetCompPanel container = this.panel.container;
			container.ratio4.applyState(true);
			container.ratio8.applyState(true);
			container.ratio12.applyState(true);
			container.ratio20.applyState(true);
		}
	}
	
	@Override
	public final void dispose() {
		super.dispose();
		// The field is still null if bindState never ran, so the check stops dispose from failing
		// on an unbound panel.
		Slot<Float> slot = this.listener;
		if (slot != null)
			slot.removeListener(this);
	}
}
