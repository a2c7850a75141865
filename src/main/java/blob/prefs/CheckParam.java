/*
 * A labelled on/off preference row. A BooleanPreferenceBinding is mirrored into a local
 * ValueHolder, and that holder drives a SoloButton whose text reads On or Off. When the holder
 * changes from somewhere else and canUse allows it, the new value is written to the binding,
 * tagged with this row. On both the external path and this row's own path, the change listener, if
 * set, is asked to save settings.
 */
package blob.prefs;

import blob.settings.AppLinkScreen;
import blob.binding7.Callback;
import blob.strip5.SoloButton;
import blob.prefs2.BooleanPreferenceBinding;
import blob.screen.ActivityNavigator;
import blob.devson.DevsonObject;
import blob.binding4.StringMatchProperty;
import blob.pref.ValueHolder;

public final class CheckParam extends LabeledParam<SoloButton> implements Callback {

    public final BooleanPreferenceBinding model;
    public AppLinkScreen changeListener;

    public CheckParam(ActivityNavigator c, String label, DevsonObject prefs) {
        super(c);

        BooleanPreferenceBinding item = new BooleanPreferenceBinding(label, prefs, false);
        model = item;

        ValueHolder<Boolean> state = new ValueHolder<>(false);
        // This runs before the listener is attached, so loading the stored value does not trigger
        // a write-back.
        state.transfer(item.value, this, state);

        SoloButton view = new SoloButton(context, "");
        StringMatchProperty textProp = new StringMatchProperty(state, "On", "Off");
        view.textLabel.setTextSource(textProp);

        child = view;
        addChild(view);

        view.bindStateAndShow(state, true);
        state.addListener(this);
    }


    @Override
    public final void onValueChanged(Object value, Object via) {
        final Boolean state = (Boolean) value;
        // A change tagged with this row came from its own write, so it only saves. Skipping the
        // write here prevents an endless write loop.
        if(via == this) {
            AppLinkScreen listener = changeListener;
            if(listener != null) listener.saveSettings();
            return;
        }

        boolean canUse = canUse();
        // If canUse refuses, nothing is written or saved, even though the holder already shows the
        // new value.
        if(!canUse) return;

        final BooleanPreferenceBinding model = this.model;
        model.set(state, this);

        AppLinkScreen listener = changeListener;
        if(listener != null) listener.saveSettings();
    }
}
