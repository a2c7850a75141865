/*
 * Holds a PreampControl setting whose computed value falls back to PreampControl.DEFAULT while
 * settings is null; the constructor argument must be a PreampControl, or the cast throws.
 */
package blob.settings2;

import blob.mixsession.PreampControl;

public final class SettingsHolder extends blob.values.ValueHolder {

    public PreampControl settings;

    public SettingsHolder(Object signal) {
        super((PreampControl) signal);

    }


    @Override
    public final PreampControl computeValue() {
        return settings != null ? settings : PreampControl.DEFAULT;
    }

    @Override
    public final void onActivated() {
    }
}
