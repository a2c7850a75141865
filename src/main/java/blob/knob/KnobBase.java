/*
 * Base popup for editing one float Slot. bind stores the slot and formatter, lets the view follow
 * the slot, and listens for changes so the text display always shows the formatted value. Menu
 * actions 0, 1 and 2 reset the slot to the formatter's default, open a value dialog, or open a
 * batch edit window for the slot's label. getRoot detaches the listener and drops the label.
 */
package blob.knob;

import blob.batchedit.BatchEditWindow;
import blob.channel.ParamFactory;
import blob.delay.ValueDialog;
import blob.host.LauncherDelegate;
import blob.dial.AbstractKnob;
import blob.textlabel.TextLabel;
import blob.mixsession.MixerBase;
import blob.mixer28.AbstractMixerScreen;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.popup.PopupMenu;
import blob.screen.ActivityNavigator;
import blob.module.LabelSource;
import blob.ui3.Widget;

public abstract class KnobBase<T extends AbstractKnob> extends PopupMenu implements Callback<Float> {
	/**
	 * Set from the slot in bind and cleared in getRoot; batch edit does nothing while it is null.
	 */
	public LabelSource label;

	public boolean enabled;
	/**
	 * Prefix for the title; null leaves the formatter's unit alone.
	 */
	public String unit = null;
	public T view;
	public Slot<Float> slot;
	public Parameter2 formatter;
	public final TextLabel display = new TextLabel(context, "");

	public KnobBase(ActivityNavigator screen) {
		super(screen);
		addChild(display);
	}

	@Override
	public void getRoot() {
		super.getRoot();
		label = null;
		if (slot != null) {
			slot.removeListener(this);
		}
	}
	
	public void bind(Slot<Float> slot, Parameter2 formatter) {
		this.formatter = formatter;
		this.slot = slot;
    	label = ParamFactory.wrapRootKey(slot);

		// formatter is assigned above, before the listener is added and onValueChanged is called
		// directly, because onValueChanged uses it to fill the display at once.
		view.bindModelWithRange(slot, formatter);
		slot.addListener(this);
		onValueChanged(slot.get(), this);
		// With unit "Gain" and formatter unit "dB" the title becomes "Gain dB".
		if (unit != null) {
			setTitle(unit + " " + formatter.getUnit());
		} else {
			setTitle(formatter.getUnit());
		}
	}
	
	@Override
	public void onValueChanged(Float u, Object origin) {
		// Slot values are converted with toLinear before formatting.
		final float u2 = formatter.toLinear(u);
		final String valueString = formatter.formatValue(u2);
		display.setText(valueString);
	}
	
	@Override
	public void onAction(int what, Widget from) {
		// The base class handles the action first, then the shared ids below.
		super.onAction(what, from);
		final ActivityNavigator activity = context;
		
		switch (what) {
			case 2: // batch edit
				if (label != null) {
					final String pattern = label.getLabel3();
					LauncherDelegate app = activity.app;
					AbstractMixerScreen screen = (AbstractMixerScreen) app.context;
					// The batch window edits the current session's mixer, with the label text as
					// its pattern.
					MixerBase mixer = app.config.currentSession;
					final BatchEditWindow window = new BatchEditWindow(mixer, activity, pattern);
					window.show();
				}
				break;
				
			case 1: { // text input
				// Needs a bound slot and formatter; the dialog takes the current title text.
				new ValueDialog(activity, slot, formatter, titleLabel.text).showDialog();
				break;
			}
			
			case 0: { // reset
				if (formatter != null) {
					// The default is converted back with fromLinear before it is stored, with this
					// knob as the origin.
					final float newValue = formatter.fromLinear(formatter.getDefaultValue());
					slot.set(newValue, this);
				}
				break;
			}
		}
	}

}
