package blob.mixer3;

import blob.consoledef.ConsoleInfo;
import blob.settings.ModelSettings;
import blob.version.Version;
import blob.version.VersionNumber;

public class MixerIo extends MixerRouting {
    public MixerIo(ConsoleInfo mixer, int index) {
        super(mixer, index);
        ModelSettings config = settings;
        config.putFlag("chToMtx", true);
        config.putFlag("aChDly", true);
        config.putFlag("mV2", true);
        // This replaces the 8 set by MixerBase, whose constructor ran earlier.
        config.putInt(16, "mixToMixSends");
        // Only channel indices 1 and 2 get localIo.
        if (index == 1 || index == 2) {
            config.putInt(24, "localIo");
        }
    }

    @Override
    public Version[] getFormats() {
        int[] session = {2, 2};
        VersionNumber format = new VersionNumber(session);
        format.precision = 1;
        // From 3.0.x on, versions have three parts and precision stays at its default instead of
        // being set to 1.
        int[] session2 = {3, 0, 1};
        VersionNumber format2 = new VersionNumber(session2);
        int[] session3 = {3, 0, 2};
        VersionNumber format3 = new VersionNumber(session3);
        int[] session4 = {3, 0, 3};
        VersionNumber format4 = new VersionNumber(session4);
        int[] session5 = {3, 0, 4};
        return new Version[]{format, format2, format3, format4, new VersionNumber(session5)};
    }
}
