/*
 * A command parameter that clears solo. activate takes the host's mixer, keeps it in groupState
 * and its layout in soloGroup, and registers this object on each channel's enabledSignal, so any
 * change there triggers a dispatch. Setting a value or computing output releases every channel in
 * soloGroup, and hasValue reports whether any enabledSignal of the group's source channels is
 * true. Until activate runs both fields are null and these calls do nothing.
 */
package blob.channel;

import blob.devson.DevsonObject;
import blob.mixsession.MixerBase;
import blob.netheader.NetHeaderBase;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.binding7.Callback;
import blob.zr.ChannelGroup;

public final class ClearSoloChannel extends AbstractParameter implements Callback {

    public ChannelGroup soloGroup;
    public MixerBase<?> groupState;

    public ClearSoloChannel(String name, AppComponents a) {
        super(name, a);
    }

    @Override
    public final void onValueChanged(Object item, Object source) {
        // The new value is not used; any change of a listened signal just dispatches so observers
        // re-read hasValue.
        Boolean value = (Boolean) item;
        dispatch(true, false, false, source, 0);
    }

    @Override
    public final float readFloat() {
        return 0;
    }

    @Override
    public final String getVariableName() {
        return "Clear Solo";
    }

    @Override
    public final String getValueText() {
        return NetHeaderBase.onOff(hasValue());
    }

    @Override
    public final void loadSettings(DevsonObject ob, boolean snapshot) {
    }

    @Override
    public final void setObjectValue(Object data) {
        ChannelGroup z = this.soloGroup;
        if (z == null) {
            return;
        }
        z.releaseAll();
    }

    @Override
    public final void saveSettings(DevsonObject ob) {
    }

    @Override
    public final boolean computeOutput(Object item, boolean isUi) {
        var z = soloGroup;
        if (z != null) {
            z.releaseAll();
        }
        // Always reports false, even after releasing.
        return false;
    }

    @Override
    public final void deactivate() {
        this.setActive(false);
        // Listeners were added per channel of groupState in activate, so the same channels are
        // walked to remove them.
        var m = this.groupState;
        if (m != null) {
            for (var y : m.channels) {
                var st = y.enabledSignal;
                if (st != null) {
                    st.removeListener(this);
                }
            }
        }
    }

    @Override
    public final void activate() {
        // The mixer is used without a null check, and its layout becomes the group that is
        // released.
        var f = host.getMixer();
        groupState = f;
        soloGroup = f.layout;
        for (var y : f.channels) {
            var st = y.enabledSignal;
            if (st != null) {
                st.addListener(this);
            }
        }
        this.setActive(true);
    }

    @Override
    public final void setMode(int mode) {
    }

    @Override
    public final String getName2() {
        return "Clear Solo";
    }

    // true while any channel of the group is soloed
    @Override
    public final boolean hasValue() {
        var z = this.soloGroup;
        if (z != null) {
            // Walks the solo group's source channels, which need not be the groupState channels
            // this object listens to.
            for (var w : z.source.channels) {
                var st = w.enabledSignal;
                if (st != null) {
                    if (st.get()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final void notifyValue(float value, Object item) {
    }
}
