package blob.mixer3;

import blob.consoledef.ConsoleInfo;
import blob.mixersession.MixerEqSession;
import blob.session.Session;
import blob.version.Version;
import blob.version.VersionNumber;

public class MixerEq extends MixerFx {
    @Override
    public Session<?> createSession() {
        // The session type is specific to format 1.13.
        return new MixerEqSession(this);
    }

    /**
     * Matches format 1.13 only. Older formats resolve to the parent classes.
     */
    @Override
    public Version[] getFormats() {
        int[] session = {1, 13};
        VersionNumber format = new VersionNumber(session);
        format.precision = 1;
        return new Version[]{format};
    }

    public MixerEq(ConsoleInfo mixer, int index) {
        super(mixer, index);
    }
}
