/*
 * Binding level whose descriptor is a FollowSelectSession and which accepts only version {1, 12}
 * with precision 1; MixerEq overrides both methods again.
 */
package blob.mixer3;

import blob.mixers.Mixer;
import blob.session12.FollowSelectSession;
import blob.version.Version;

public class MixerFx extends MixerSend {
    @Override
    public blob.mixsession.MixerBase<?> getDescriptor() {
        return new FollowSelectSession(this);
    }

    @Override
    public Version[] getValidators() {
        int[] session = {1, 12};
        Version format = new Version(session);
        format.precision = 1;
        return new Version[]{format};
    }

    public MixerFx(Mixer mixer, int index) {
        super(mixer, index);
    }
}
