package blob.delay;

import blob.annotation.RuntimeMethodOrParamTag;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.strip5.InputView;
import blob.common2.CommonUtil;
import blob.dialog.DialogFactory;
import blob.dialogs.InputDialogBuilder;
import blob.xa0.EventPoster;
import blob.listeners.EnableListener;
import blob.screen.ActivityNavigator;
import blob.slider.listener.IndexListener;
import blob.slider.listener.NameFilter;
import blob.queue.TaskRunner;
import blob.util2.StringUtils;
import blob.validate.Validator;

import java.util.ArrayList;
import java.util.Arrays;

/**
 Displays a popup input dialog for text editing the bound slot.

 A popup dialog appears to allow editing of the string, with optional hint
 and validation.
 */
public final class StringEditor extends InputView
		implements Callback<String>, NameFilter, IndexListener, EnableListener {
	/** The text in the button */
	public String text = "";
	/** List of attached validators */
	public final ArrayList<Validator> validators = new ArrayList<Validator>();
	/** Source for this text field */
	public Slot<String> source;

	/** Input mode; 1 masks the text */
	public int mode = 0;
	/** Hint text */
	public String hint;
	/** Active dialog */
	public InputDialogBuilder dialog;
	/** Index listener */
	public IndexListener listener;
	/** Dialog factory */
	public final DialogFactory dialogFactory;

	public boolean editing = false;

	/**
	 Constructs a new string editor with the specified hint text.
	 */
	public StringEditor(final ActivityNavigator context, final @RuntimeMethodOrParamTag String hint) {
		super(context);
		this.hint = hint;
		dialogFactory = context.app.launcher.touchController;
	}

	// ----------------------------------------------------------------------------------------------------
	// Events

	@Override
	public final void onFocusChanged(final boolean hasFocus) {
		// Any focus change drops the active dialog reference, so the next click can open a new
		// dialog.
		dialog = null;
	}

	/** Told when the dialog's panel turns on or off; once off, the next click may open a new dialog. */
	@Override
	public final void onEnable(final boolean enabled) {
		if(!enabled) dialog = null;
	}

	/**
	 Updates the button text.
	 */
	@Override
	public final @RuntimeMethodOrParamTag void setText(final String text) {
		this.text = text;
		final String t;
		// Mode 1 shows one '*' per character, so "abc" displays as "***". The real text is still
		// kept in text.
		if(mode == 1) {
			t = StringUtils.repeatChar('*', text.length());
		} else {
			t = text;
		}
		textLabel.setText(t);
	}

	@Override
	public final void onIndexChanged(final int index) {
		final IndexListener target = listener;
		if(target != null) {
			target.onIndexChanged(tabIndex);
		}
	}

	// ----------------------------------------------------------------------------------------------------
	// Callbacks

	@Override
	public final boolean accepts(final String node) {
		for(final Validator element : validators) {
			if(!element.isValid(node)) {
				EventPoster.post(0, "Invalid input");
				return false;
			}
		}

		if(source != null) {
			source.set(node, this);
		} else {
			setText(node);
		}
		return true;
	}

	/** The bound slot's changes, including those this editor writes, show as the button text. */
	@Override
	public final void onValueChanged(final String value, final Object origin) {
		setText(value);
	}

	public final void addValidator(final Validator element) {
		validators.add(element);
	}

	/**
	 * Validators from the slot are appended to those already attached, so binding twice adds them
	 * twice.
	 */
	public final void bindSource(final Slot<String> slot) {
		source = slot;
		final Validator list[] = slot.getValidators();
		if(list != null) {
			validators.addAll(Arrays.asList(list));
		}
		slot.addListener(this);
		setText(slot.get());
	}

	public final void setValidators(final Validator... list) {
		final ArrayList<Validator> current = validators;
		current.clear();

		// An empty argument list just clears all validators.
		if(list.length == 0) return;
		current.addAll(Arrays.asList(list));
	}

	// ----------------------------------------------------------------------------------------------------
	// Panel helper

	@Override
	public final void onIntChanged(final int index) {
		// Only one dialog is opened at a time; clicks are ignored while one is referenced.
		if(dialog != null) return;

		// The dialog receives a copy, so later changes to validators do not reach an open dialog.
		final ArrayList<Validator> list = new ArrayList<Validator>(validators);
		dialog = dialogFactory.create(hint, text, null, "Ok");
		dialog.setValidators(list);
		dialog.textListener = this;
		dialog.callback = this;
		dialog.indexListener = this;
		dialog.inputType = mode;
		dialog.editing = editing;
		dialog.show();
	}

	@Override
	public final void dispose() {
		if(dialog != null) {
			CommonUtil.config.postToHandler(new TaskRunner(7, dialog));
			dialog = null;
		}
		if(source != null) source.removeListener(this);
	}
}
