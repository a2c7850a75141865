/*
 * Tracks the value currently selected in the host's selection state and exposes it as a float
 * setting. activate registers this object as a listener on that selection and binds its current
 * slot, onValueChanged repeats the same rebinding whenever the selection changes, and deactivate
 * unregisters. Each rebind first refreshes the old data object and marks the channel inactive. The
 * channel becomes active again only when a non-null slot is bound. Settings are neither loaded nor
 * saved.
 */
package blob.channel;

import blob.param4.Parameter2;
import blob.devson.DevsonObject;
import blob.ipcontrol.CurrentValueFilter;
import blob.pref.ValueHolder;
import blob.netheader.NetHeaderBase;
import blob.notify.AppComponents;
import blob.notify.SelectionState;
import blob.setting.AbstractSetting;
import blob.setting.FloatSetting;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class CurrentValueAction extends ChannelBase implements Callback {

    /**
     * Null until activate runs; deactivate checks for null before removing the listener.
     */
    public CurrentValueFilter sourceParam;

    @Override
    public final void onValueChanged(final Object output, final Object key) {
        Slot<Float> slot = (Slot<Float>) output;
        ((NetHeaderBase) data).refresh();
        setActive(false);
        // With no slot the channel stays inactive and data keeps the refreshed old object.
        if (slot == null) return;
        AbstractSetting<Float> setting = new FloatSetting(this);
        setting.bind(slot);
        data = setting;
        setActive(true);
    }

    @Override
    public final void loadSettings(final DevsonObject settings, final boolean isGlobal) {
    }

    @Override
    public final void saveSettings(final DevsonObject settings) {

    }

    @Override
    public final void deactivate() {
        ValueHolder source = sourceParam;
        if (source != null) source.removeListener(this);
        super.deactivate();
    }

    @Override
    public final void activate() {
        SelectionState state = host.getSelectionState();
        sourceParam = state.selectedValue;
        sourceParam.addListener(this);

        Slot<Float> value = (Slot) sourceParam.value;
        ((NetHeaderBase) data).refresh();
        setActive(false);
        if (value == null) return;
        AbstractSetting<Float> setting = new FloatSetting(this);
        setting.bind(value);
        data = setting;
        setActive(true);
    }

    @Override
    public final String getDisplayLabel() {
        return "Selected value";
    }

    @Override
    public final String getName2() {
        // Falls back to the fixed label when there is no source parameter or when it has no unit.
        Parameter2 param = ((NetHeaderBase)data).getSource();
        if (param == null)
            return "Selected value";
        String unit = param.getUnit();
        if (unit == null) return "Selected value";
        return unit;
    }

    public CurrentValueAction(int type, AppComponents host, String tag) {
        super(type, host, tag);
    }
}
