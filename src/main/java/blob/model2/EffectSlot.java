/*
 * Binds a mixer and id to one of several session variants, chosen by the integer variant fixed at
 * construction. getDescriptor picks the session class for that variant, and getValidators picks
 * the list of accepted versions. Values 0 to 6 have their own cases; any other value, including 7,
 * falls to the default in both switches. The three-argument constructor also records a
 * variant-dependent settings flag, while the four-argument one records none.
 */
package blob.model2;

import blob.mixers.Mixer;
import blob.mixsession.MixerBase;
import blob.net.Binding;
import blob.version.Version;
import blob.version.VersionFormat;
import blob.x322.DefaultMixerSession;
import blob.zr.ChannelInfo;

public class EffectSlot extends Binding {

    /**
     * Final, so the descriptor and validator choice cannot change after construction.
     */
    public final int variant;

    public EffectSlot(Mixer mixer, int id, int variant) {
        super(mixer, id);
        this.variant = variant;
        // Variant 7 alone gets chRet; every other value, 0 to 6 and beyond, gets sbc.
        if (variant == 7) {
            this.settings.putBoolean("chRet", true);
        } else {
            this.settings.putBoolean("sbc", true);
        }
    }

    public EffectSlot(Mixer mixer, int id, int variant, boolean flag) {
        // Unlike the three-argument constructor, this one writes no settings flag.
        super(mixer, id);
        this.variant = variant;
    }

    @Override
    public MixerBase getDescriptor() {
        blob.session10.MixerSession mixerSession;
        switch (this.variant) {
            case 0:
                // Variant 0 replaces the new session's processors with an empty array before
                // returning it.
                mixerSession = new blob.session10.MixerSession(this);
                mixerSession.processors = new ChannelInfo[0];
                return mixerSession;
            case 1:
                return new DefaultMixerSession(this);
            case 2:
                return new blob.console2.ConsoleSessionV2(this);
            case 3:
                return new blob.dmix.MixerSessionDevice(this);
            case 4:
                return new blob.mixer11.MixerAppVariant(this);
            case 5:
                return new blob.avantis2.AvantisConsole(this);
            case 6:
                return new blob.secondary.SecondaryMixerSession(this);
            default:
                return new blob.console4.MixerBase(this);
        }
    }

    @Override
    public VersionFormat[] getValidators() {
        // Each call allocates a fresh array. Variant 2 accepts seven versions from Version(1, 90)
        // to Version(1, 99), and variant 5 accepts eight from Version(1, 20) to Version(1, 27).
        switch (this.variant) {
            case 0:
                return new VersionFormat[]{new Version(4, 50), new Version(4, 55), new Version(4, 56), new Version(4, 57)};
            case 1:
                return new VersionFormat[]{new Version(1, 15)};
            case 2:
                return new VersionFormat[]{new Version(1, 90), new Version(1, 93), new Version(1, 94), new Version(1, 95), new Version(1, 97), new Version(1, 98), new Version(1, 99)};
            case 3:
                return new VersionFormat[]{new Version(1, 0), new Version(2, 0)};
            case 4:
                return new VersionFormat[]{new Version(1, 2)};
            case 5:
                return new VersionFormat[]{new Version(1, 20), new Version(1, 21), new Version(1, 22), new Version(1, 23), new Version(1, 24), new Version(1, 25), new Version(1, 26), new Version(1, 27)};
            case 6:
                return new VersionFormat[]{new Version(1, 94), new Version(1, 95)};
            default:
                return new VersionFormat[]{new Version(1, 12), new Version(1, 13)};
        }
    }
}
