/*
 * A labelled text preference row. A StringPreferenceBinding seeds a ValueHolder, which a
 * StringEditor edits. Edits coming from elsewhere are written back to the binding, tagged with
 * this row, when canUse allows.
 */
package blob.prefs;

import blob.binding7.Callback;
import blob.delay.StringEditor;
import blob.prefs2.StringPreferenceBinding;
import blob.screen.ActivityNavigator;
import blob.devson.DevsonObject;
import blob.pref.ValueHolder;

/** String node that automatically syncs with preferences */
public final class StringParam extends LabeledParam<StringEditor> implements Callback {

    public final StringPreferenceBinding model;

    public final StringEditor field;

    public StringParam(ActivityNavigator c, String label, DevsonObject owner) {
        super(c);

        StringPreferenceBinding model = new StringPreferenceBinding(owner, label);

        ValueHolder<String> value = ValueHolder.createString("");
        // Seeded before the listener is attached, so loading does not write back.
        value.transfer((String) model.value, this, value);

        field = new StringEditor(c, "");
        this.child = field;
        addChild(field);
        field.bindSource(value);

        this.model = model;
        value.addListener(this);
    }

    @Override
    public final void onValueChanged(Object oldValue, Object via) {
        final String state = (String) oldValue;

        // Changes tagged with this row are skipped to avoid an echo.
        if(via == this) return;

        boolean canUse = canUse();
        if(!canUse) return;

        StringPreferenceBinding model = this.model;
        model.set(state, this);
    }

    public final void setText(String text) {
        // The same text serves as the editor hint and the row name.
        this.field.hint = text;
        nameLabel.setText(text);
    }
}
