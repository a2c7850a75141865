package blob.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import blob.battery.DeferredTask;
import blob.binding7.Callback;
import blob.slider.listener.IndexListener;
import blob.slider.listener.NameFilter;
import blob.timing2.BlockingTask;
import blob.validate.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * A text prompt: a title, a message, one text field and an Ok button. Ok checks the validators,
 * then hands the text to callback; the dialog closes when callback accepts it and stays open when
 * it does not. Set the fields, then call show, which builds the dialog on the main thread.
 */
public final class InputDialogBuilder {
    public final Context context;
    public final String title;
    public final String text;
    public final String message;
    public final String okLabel;
    public final ArrayList<Validator> validators = new ArrayList<>();
    /** Receives the entered text; null closes the dialog on Ok. */
    public NameFilter callback;
    /** Runs when the dialog is cancelled; may be null. */
    public Runnable onCancel;
    /** False keeps the dialog open on back and outside touches. */
    public boolean cancelable = true;
    /** 1 hides the typed characters, as for a password. */
    public int inputType;
    /** Told of every change to the text; may be null. */
    public Callback<String> textListener;
    /** Told when the keyboard's next action leaves the field; may be null. */
    public IndexListener indexListener;
    /** True opens the keyboard with the dialog. */
    public boolean editing;
    /** The shown dialog, null before show. */
    public Dialog dialog;

    public InputDialogBuilder(Context context, String title, String text, String message, String okLabel) {
        this.context = context;
        this.title = title;
        this.text = text;
        this.message = message;
        this.okLabel = okLabel;
    }

    public final void setValidators(List<? extends Validator> list) {
        validators.clear();
        validators.addAll(list);
    }

    public final void setItems(List<? extends Validator> list) {
        setValidators(list);
    }

    public final void addValidators(List<? extends Validator> list) {
        validators.addAll(list);
    }

    public final void show() {
        new BlockingTask(this::build).runOnMainThread();
    }

    /**
     * Builds and shows the dialog; runs on the main thread.
     */
    public final void build() {
        final EditText field = new EditText(context);
        field.setSingleLine(true);
        field.setInputType(inputType == 1
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT);
        field.setFilters(new InputFilter[] {new ValidatorFilter()});
        field.setText(text == null ? "" : text);
        field.setSelection(field.getText().length());
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textListener != null) {
                    textListener.onValueChanged(s.toString(), InputDialogBuilder.this);
                }
            }
        });
        field.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT && indexListener != null) {
                if (confirm(field)) {
                    indexListener.onIndexChanged(actionId);
                }
                return true;
            }
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                confirm(field);
                return true;
            }
            return false;
        });
        if (indexListener != null) {
            field.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        if (message != null) {
            builder.setMessage(message);
        }
        builder.setView(field);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(okLabel, null);
        builder.setNegativeButton("Cancel", (d, which) -> d.cancel());
        builder.setOnCancelListener(d -> {
            dialog = null;
            if (onCancel != null) {
                onCancel.run();
            }
        });
        final AlertDialog shown = builder.create();
        shown.setCanceledOnTouchOutside(cancelable);
        dialog = shown;
        shown.show();
        // Set after show so that a refused text leaves the dialog open.
        shown.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> confirm(field));
        if (editing) {
            field.requestFocus();
            field.post(new DeferredTask(6, this, field));
        }
    }

    /**
     * Closes the dialog when every validator passes and callback accepts the text; otherwise the
     * field shows what is wrong and the dialog stays.
     */
    public final boolean confirm(EditText field) {
        String value = field.getText().toString();
        for (Validator validator : validators) {
            if (!validator.isValid(value)) {
                field.setError(validator.describe());
                return false;
            }
        }
        if (callback != null && !callback.accepts(value)) {
            return false;
        }
        Dialog shown = dialog;
        dialog = null;
        if (shown != null) {
            shown.dismiss();
        }
        return true;
    }

    /**
     * Drops typed characters that a validator refuses.
     */
    public final class ValidatorFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            StringBuilder current = new StringBuilder(dest).delete(dstart, dend);
            int at = dstart;
            boolean changed = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // Each validator sees the text as it would be with the character typed.
                current.insert(at, c);
                boolean ok = true;
                for (Validator validator : validators) {
                    if (!validator.acceptsChar(current, c)) {
                        ok = false;
                        break;
                    }
                }
                if (ok) {
                    at++;
                    kept.append(c);
                } else {
                    current.deleteCharAt(at);
                    changed = true;
                }
            }
            return changed ? kept : null;
        }
    }
}
