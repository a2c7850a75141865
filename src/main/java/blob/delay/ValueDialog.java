/*
 * Opens a numeric input dialog for a float slot. The dialog is prefilled with the slot's current
 * value in linear form, shows the parameter's range as a summary and validates input as a decimal
 * that may end in one of the unit suffix characters. Dialog results go to an ActionDispatcher of
 * kind 7 that holds this object.
 */
package blob.delay;

import blob.binding7.Slot;
import blob.dialog.DialogFactory;
import blob.dialogs.InputDialogBuilder;
import blob.headamp.ActionDispatcher;
import blob.e4.Pair2;
import blob.param4.Parameter2;
import blob.screen.ActivityNavigator;
import blob.validate.DecimalValidator;
import blob.validate.Validator;

import java.util.ArrayList;

public final class ValueDialog {
	/**
	 * Each entry pairs a suffix with a factor, 'k' with 1000 and 'm' with 0.001; only the
	 * characters are passed to the validator here.
	 */
	public static final Pair2<Character, Float> UNITS[] = new Pair2[] {
		new Pair2<>('k', 1000.0f), new Pair2<>('m', 0.001f)
	};

	public final ActivityNavigator context;
	public final Slot<Float> source;
	public final Parameter2 param;
	public final String title, summary;

	public ValueDialog(final ActivityNavigator context, final Slot<Float> source, final Parameter2 parameter,
			final String name) {
		this.context = context;
		this.source = source;
		param = parameter;
		title = name;
		// The summary joins the formatted ends of the range, position 0 and position 1, with a
		// dash.
		summary = parameter.formatNumber(0.0f)+" - "+parameter.formatValue(1.0f);
	}

	public final void showDialog() {
		if(source == null) return;
		final DialogFactory factory = context.app.launcher.touchController;

		// Initial text
		float n = source.get();
		// The value is converted to linear form before formatting, matching the button text in
		// DelayEditor.
		n = param.toLinear(n);
		final String text = param.formatNumber(n);

		final InputDialogBuilder dial = factory.create(title, text, summary, "Ok");

		// Add input filter
		final ArrayList<Validator> list = new ArrayList<Validator>();
		final char c[] = new char[UNITS.length];
		for(int i = 0; i<c.length; i++) {
			c[i] = UNITS[i].first;
		}
		list.add(new DecimalValidator(c));
		dial.setValidators(list);

		// Create callback
		dial.callback = new ActionDispatcher(7, this);

		dial.show();
	}
}
