package blob.mixer3;

import blob.consoledef.ConsoleInfo;
import blob.mixersession.MixerDynSession;
import blob.session.Session;
import blob.version.Version;
import blob.version.VersionNumber;

public class MixerDyn extends MixerEq {
    /**
     * This is final, so MixerRouting and every later model also create a MixerDynSession.
     */
    @Override
    public final Session<?> createSession() {
        return new MixerDynSession(this);
    }

    @Override
    public Version[] getFormats() {
        // Covers format 1.14 only.
        int[] session = {1, 14};
        VersionNumber format = new VersionNumber(session);
        format.precision = 1;
        return new Version[]{format};
    }

    public MixerDyn(ConsoleInfo mixer, int index) {
        super(mixer, index);
    }
}
