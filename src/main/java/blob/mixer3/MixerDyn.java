package blob.mixer3;

import blob.mixers.Mixer;
import blob.session12.ChannelLinkSession;
import blob.version.Version;

public class MixerDyn extends MixerEq {
    /**
     * This is final, so MixerRouting and every later model also create a ChannelLinkSession.
     */
    @Override
    public final blob.mixsession.MixerBase<?> getDescriptor() {
        return new ChannelLinkSession(this);
    }

    @Override
    public Version[] getValidators() {
        // Covers format 1.14 only.
        int[] session = {1, 14};
        Version format = new Version(session);
        format.precision = 1;
        return new Version[]{format};
    }

    public MixerDyn(Mixer mixer, int index) {
        super(mixer, index);
    }
}
