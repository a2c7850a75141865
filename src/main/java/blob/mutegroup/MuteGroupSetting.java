/*
 * Mute group whose name is validated by MaxLengthValidator(15) and kept in sync with the session's
 * mutegroupLabels array. The constructor loads the stored name into labelParam and then registers
 * itself, so onValueChanged writes every later change back into the array at this group's index.
 */
package blob.mutegroup;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.validate.MaxLengthValidator;
import blob.validate.Validator;
import blob.pref.StringValue;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class MuteGroupSetting extends MuteGroupBase implements Callback {
    public final int index;
    public final MixerSessionSettings session;

    public MuteGroupSetting(Slot<Boolean> enabled, int index, MixerSessionSettings settings) {
        super(enabled, new StringValue("", new Validator[]{new MaxLengthValidator(15)}), index);
        this.index = index;
        this.session = settings;

        String[] mutegroupLabels = settings.mutegroupLabels;
        // Grows the array by one slot and names that slot with the new length as text. For
        // example, with 3 stored labels, index 3 gets "4".
        if (index >= mutegroupLabels.length) {
            int length = mutegroupLabels.length;
            int newLength = length + 1;
            settings.mutegroupLabels = new String[newLength];
            System.arraycopy(mutegroupLabels, 0, settings.mutegroupLabels, 0, mutegroupLabels.length);
            settings.mutegroupLabels[length] = String.valueOf(newLength);
        }
        labelParam.set(settings.mutegroupLabels[index], null);
        // The listener is added after the initial set, so loading the stored name does not write
        // it back.
        labelParam.addListener(this);
    }

    @Override
    public final void onValueChanged(Object value, Object source) {
        session.mutegroupLabels[index] = (String) value;
    }
}
