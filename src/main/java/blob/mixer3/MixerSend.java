package blob.mixer3;

import blob.consoledef.ConsoleInfo;
import blob.mixersession.MixerSendSession;
import blob.session.Session;
import blob.version.Version;
import blob.version.VersionNumber;

public class MixerSend extends MixerAux {
    @Override
    public Session<?> createSession() {
        // Settings are inherited unchanged; only the session type differs.
        return new MixerSendSession(this);
    }

    /**
     * Covers only 1.10 and 1.11. The older formats stay with the parent classes.
     */
    @Override
    public Version[] getFormats() {
        int[] session = {1, 10};
        VersionNumber format = new VersionNumber(session);
        format.precision = 1;
        int[] session2 = {1, 11};
        VersionNumber format2 = new VersionNumber(session2);
        format2.precision = 1;
        return new Version[]{format, format2};
    }

    public MixerSend(ConsoleInfo mixer, int index) {
        super(mixer, index);
    }
}
