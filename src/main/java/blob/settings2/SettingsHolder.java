package blob.settings2;

import blob.mixsession.PreampControl;
import blob.pref.ComputedValue;

public final class SettingsHolder extends ComputedValue {

    public PreampControl settings;

    public SettingsHolder(Object signal) {
        super(signal);

    }


    @Override
    public final PreampControl computeValue() {
        // Never yields null: until settings is assigned, PreampControl.DEFAULT is returned.
        return settings != null ? settings : PreampControl.DEFAULT;
    }

    @Override
    public final void onActivated() {
    }
}
