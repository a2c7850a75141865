/*
 * A trigger-only parameter for resetting peak hold: setting any value runs computeOutput as a UI
 * call, which asks the host's mixer to initUi. It saves and loads nothing, reports no value and
 * always reads 0 and "Off".
 */
package blob.channel;

import blob.devson.DevsonObject;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;

public final class PeakHoldResetChannel extends AbstractParameter{

    public PeakHoldResetChannel(String name, AppComponents a) {
        super(name, a);
    }

    @Override
    public final float readFloat() {
        return 0;
    }

    @Override
    public final String getValueText() {
        return "Off";
    }

    @Override
    public final void loadSettings(DevsonObject ob, boolean snapshot) {
    }

    @Override
    public final void setObjectValue(Object data) {
        computeOutput(data, true);
    }

    @Override
    public final void saveSettings(DevsonObject ob) {
    }

    @Override
    public final boolean computeOutput(Object item, boolean isUi) {
        // Non-UI computations do nothing; the result is always false.
        if(isUi){
            host.getMixer().initUi();
        }
        return false;
    }

    @Override
    public final void setMode(int mode) {
    }

    @Override
    public final String getName2() {
        return "Pk hold reset";
    }

    @Override
    public final boolean hasValue() {
        return false;
    }

    @Override
    public final void notifyValue(float value, Object item) {
    }
}
