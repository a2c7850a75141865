/*
 * Binding level between MixerAux and MixerFx: it creates an ExtendedSession descriptor and accepts
 * versions {1, 10} and {1, 11}, each with precision 1, adding no settings beyond MixerBase's.
 */
package blob.mixer3;

import blob.mixers.Mixer;
import blob.session12.ExtendedSession;
import blob.version.Version;

public class MixerSend extends MixerAux {
    @Override
    public blob.mixsession.MixerBase<?> getDescriptor() {
        return new ExtendedSession(this);
    }

    @Override
    public Version[] getValidators() {
        int[] session = {1, 10};
        Version format = new Version(session);
        format.precision = 1;
        int[] session2 = {1, 11};
        Version format2 = new Version(session2);
        format2.precision = 1;
        return new Version[]{format, format2};
    }

    public MixerSend(Mixer mixer, int index) {
        super(mixer, index);
    }
}
