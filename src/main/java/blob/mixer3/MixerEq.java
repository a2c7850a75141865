/*
 * Binding level that creates an ExtraSession descriptor and accepts only version {1, 13} with
 * precision 1; as on every level, its validators replace its parent's.
 */
package blob.mixer3;

import blob.mixers.Mixer;
import blob.session12.ExtraSession;
import blob.version.Version;

public class MixerEq extends MixerFx {
    @Override
    public blob.mixsession.MixerBase<?> getDescriptor() {
        return new ExtraSession(this);
    }

    @Override
    public Version[] getValidators() {
        int[] session = {1, 13};
        Version format = new Version(session);
        format.precision = 1;
        return new Version[]{format};
    }

    public MixerEq(Mixer mixer, int index) {
        super(mixer, index);
    }
}
