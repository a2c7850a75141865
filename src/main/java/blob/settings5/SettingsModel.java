/*
 * Derives a PreampControl from the mode slot and listens to mode from activation until reset.
 * Modes 4, 21 and 22 also set a preset on the level parameter. Any other mode, or no mode slot,
 * gives PreampControl.DEFAULT.
 */
package blob.settings5;

import blob.values.ValueHolder;
import blob.mixsession.PreampControl;
import blob.params.MutableGainParam;
import blob.binding7.Slot;

public final class SettingsModel extends ValueHolder {
    public Slot<Integer> mode;
    public Slot<Float> level;
    public Slot<Boolean> enabled;
    public Slot<Boolean> locked;

    @Override
    public final void onActivated() {
        if (null != mode)
            mode.addListener(this);
    }

    @Override
    public final PreampControl computeValue() {
        Slot<Boolean> enabled = this.enabled;
        Slot<Float> level = this.level;
        Slot<Integer> mode = this.mode;
        if (null == mode)
            return PreampControl.DEFAULT;
        int value = mode.get().intValue();
        // Whenever mode is set, level must be set too and its parameter must be a
        // MutableGainParam, or this line throws.
        MutableGainParam param = (MutableGainParam) level.getParameter();
        // Each call sets a preset as a side effect. For example, mode 21 sets preset 10 and
        // returns a control whose solo is the locked slot; modes 4 and 22 set presets 2 and 11.
        switch (value) {
            case 4 : {
                param.setPreset(2);
                return  new PreampControl(level, enabled);
            }
            case 21 : {
                param.setPreset(10);
                return new PreampControl(level, enabled) {

                    @Override
                    public final Slot<Boolean> getSolo() {
                        return SettingsModel.this.locked;
                    }
                };
            }
            case 22 : {
                param.setPreset(11);
                return new PreampControl(level, enabled);
            }
        }
        return PreampControl.DEFAULT;
    }

    @Override
    public final void reset() {
        value = null;
        if (null != mode)
            mode.removeListener(this);
    }

    public SettingsModel(PreampControl owner) {
        super(owner);
    }
}
