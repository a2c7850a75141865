/*
 * A labelled integer preference row. An IntPreferenceBinding is mirrored into a ValueHolder that a
 * list view edits over the options set by setOptions. When the holder changes from elsewhere and
 * canUse allows it, the value is transferred to the binding, tagged with this row. It is also
 * written directly into the binding's settings under the binding key.
 */
package blob.prefs;

import blob.binding7.Callback;
import blob.d5.Holder;
import blob.controls5.BaseListView;
import blob.prefs2.IntPreferenceBinding;
import blob.screen.ActivityNavigator;
import blob.devson.DevsonObject;
import blob.pref.ValueHolder;

public final class IntParam extends LabeledParam implements Callback {

    public final BaseListView slider;
    public final IntPreferenceBinding model;
    public final ValueHolder value;

    public IntParam(ActivityNavigator c, String label, DevsonObject prefs) {
        super(c);

        slider = new BaseListView(context);

        IntPreferenceBinding model = new IntPreferenceBinding(label, prefs, 0);
        value = new ValueHolder<>(0);
        child = slider;
        addChild(slider);

        this.model = model;
        // The initial value is copied before the listener is added, so loading does not write
        // back.
        value.transfer(model.value, this, value);

        value.addListener(this);
    }

    @Override
    public final void onValueChanged(Object value, Object via) {
        final Integer state = (Integer) value;

        // Changes tagged with this row are its own echoes and are ignored.
        if(via == this) return;

        boolean canUse = canUse();
        if(!canUse) return;

        IntPreferenceBinding model = this.model;
        model.transfer(state, this, model);

        if((Object) this != model){
            String label = model.key;
            // After the binding write, the value is also stored directly in the settings under
            // key.
            model.settings.putInt(state, label);
        }
    }

    public final void setOptions(Holder[] options) {
        // Rebinding replaces the list's choices. The holder keeps its current value.
        slider.bindSourceWithBands(value, options);
    }

    public final void setLabel(String label) {
        slider.label = label;
        // The same text labels both the list view and the row's name.
        nameLabel.setText(label);
    }
}
