package blob.mixer3;

import blob.consoledef.ConsoleInfo;
import blob.mixersession.MixerAuxSession;
import blob.session.Session;
import blob.version.Version;
import blob.version.VersionNumber;

public class MixerAux extends MixerBase {
    @Override
    public Session<?> createSession() {
        // Subclasses override this to attach their own session type.
        return new MixerAuxSession(this);
    }

    /**
     * This replaces the parent's list, so format 1.6 stays with MixerBase and 1.7 to 1.9 map to
     * this model.
     */
    @Override
    public Version[] getFormats() {
        int[] session = {1, 7};
        VersionNumber format = new VersionNumber(session);
        format.precision = 1;
        int[] session2 = {1, 8};
        VersionNumber format2 = new VersionNumber(session2);
        format2.precision = 1;
        int[] session3 = {1, 9};
        VersionNumber format3 = new VersionNumber(session3);
        format3.precision = 1;
        return new Version[]{format, format2, format3};
    }

    public MixerAux(ConsoleInfo mixer, int index) {
        super(mixer, index);
    }
}
