package blob.mixer3;

import blob.consoledef.ConsoleInfo;
import blob.mixersession.MixerFxSession;
import blob.session.Session;
import blob.version.Version;
import blob.version.VersionNumber;

public class MixerFx extends MixerSend {
    @Override
    public Session<?> createSession() {
        // This session type applies only to the 1.12 format.
        return new MixerFxSession(this);
    }

    /**
     * Matches format 1.12 only. Settings come unchanged from MixerBase.
     */
    @Override
    public Version[] getFormats() {
        int[] session = {1, 12};
        VersionNumber format = new VersionNumber(session);
        format.precision = 1;
        return new Version[]{format};
    }

    public MixerFx(ConsoleInfo mixer, int index) {
        super(mixer, index);
    }
}
