package blob.mixer3;

import blob.consoledef.ConsoleInfo;
import blob.version.Version;
import blob.version.VersionNumber;

/**
 * Newest model. Final, so nothing sits above it in the chain.
 */
public final class MixerFull extends MixerLocalIo {
    @Override
    public final Version[] getFormats() {
        int[] session = {3, 1, 0};
        VersionNumber format = new VersionNumber(session);
        int[] session2 = {3, 1, 1};
        VersionNumber format2 = new VersionNumber(session2);
        int[] session3 = {3, 1, 2};
        VersionNumber format3 = new VersionNumber(session3);
        int[] session4 = {3, 1, 3};
        VersionNumber format4 = new VersionNumber(session4);
        int[] session5 = {3, 2, 0};
        return new Version[]{format, format2, format3, format4, new VersionNumber(session5)};
    }

    public MixerFull(ConsoleInfo mixer, int index) {
        super(mixer, index);
    }
}
