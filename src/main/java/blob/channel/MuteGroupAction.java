package blob.channel;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.devson.DevsonObject;
import blob.mixsession.MixerBase;
import blob.mutegroup.MuteGroupBase;
import blob.netheader.NetHeaderBase;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;

/**
 * Toggles one mute group of the mixer, and reports on while that group is muted.
 */
public final class MuteGroupAction extends AbstractParameter implements Callback<Boolean> {

    /** Position of the group in the mixer's mute groups, stored as "group". */
    public int groupIndex;
    public Slot<Boolean> muteParam;

    public MuteGroupAction(AppComponents host) {
        super("mutegroup", host);
    }

    @Override
    public final void onValueChanged(Boolean muted, Object source) {
        // Every change of the group's mute re-dispatches so the on/off text follows.
        dispatch(true, false, false, source, 0);
    }

    @Override
    public final void activate() {
        MixerBase<?> mixer = host.getMixer();
        MuteGroupBase[] groups = mixer == null ? null : mixer.muteGroups;
        // A group index outside the mixer's groups leaves the action unbound.
        if (groups != null && groupIndex >= 0 && groupIndex < groups.length) {
            muteParam = groups[groupIndex].muteParam;
            muteParam.addListener(this);
        }
        setActive(true);
    }

    @Override
    public final void deactivate() {
        setActive(false);
        if (muteParam != null) {
            muteParam.removeListener(this);
            muteParam = null;
        }
    }

    @Override
    public final boolean computeOutput(Object value, boolean fromHost) {
        setObjectValue(value);
        return false;
    }

    /** Flips the group's mute, whatever data holds. */
    @Override
    public final void setObjectValue(Object data) {
        Slot<Boolean> mute = muteParam;
        if (mute != null) {
            mute.set(!hasValue(), this);
        }
    }

    @Override
    public final boolean hasValue() {
        Slot<Boolean> mute = muteParam;
        return mute != null && Boolean.TRUE.equals(mute.get());
    }

    @Override
    public final float readFloat() {
        return hasValue() ? 1.0F : 0.0F;
    }

    @Override
    public final String getValueText() {
        return NetHeaderBase.onOff(hasValue());
    }

    @Override
    public final String getName2() {
        return "Mute group " + (groupIndex + 1);
    }

    @Override
    public final void loadSettings(DevsonObject settings, boolean snapshot) {
        groupIndex = settings.getInt(groupIndex, "group");
    }

    @Override
    public final void saveSettings(DevsonObject settings) {
        settings.putInt(groupIndex, "group");
    }

    @Override
    public final void setMode(int mode) {
    }

    @Override
    public final void notifyValue(float value, Object source) {
    }
}
