/*
 * Binding level directly above MixerBase that supplies a GlobalSettingsSession descriptor and
 * accepts versions {1, 7}, {1, 8} and {1, 9}, each with precision 1. This list replaces
 * MixerBase's {1, 6} rather than adding to it.
 */
package blob.mixer3;

import blob.mixers.Mixer;
import blob.session12.GlobalSettingsSession;
import blob.version.Version;

public class MixerAux extends MixerBase {
    @Override
    public blob.mixsession.MixerBase<?> getDescriptor() {
        return new GlobalSettingsSession(this);
    }

    @Override
    public Version[] getValidators() {
        int[] session = {1, 7};
        Version format = new Version(session);
        format.precision = 1;
        int[] session2 = {1, 8};
        Version format2 = new Version(session2);
        format2.precision = 1;
        int[] session3 = {1, 9};
        Version format3 = new Version(session3);
        format3.precision = 1;
        return new Version[]{format, format2, format3};
    }

    public MixerAux(Mixer mixer, int index) {
        super(mixer, index);
    }
}
