package blob.mixer3;

import blob.consoledef.ConsoleInfo;
import blob.settings.ModelSettings;
import blob.version.Version;
import blob.version.VersionNumber;

public class MixerLocalIo extends MixerIo {
    public MixerLocalIo(ConsoleInfo mixer, int index) {
        super(mixer, index);
        ModelSettings config = settings;
        config.putFlag("flT", true);
        // Overrides the 24 from MixerRouting, because super constructors run before this line.
        config.putInt(32, "up");
    }

    @Override
    public Version[] getFormats() {
        // Covers 3.0.5 to 3.0.8. Formats up to 3.0.4 resolve to MixerIo.
        int[] session = {3, 0, 5};
        VersionNumber format = new VersionNumber(session);
        int[] session2 = {3, 0, 6};
        VersionNumber format2 = new VersionNumber(session2);
        int[] session3 = {3, 0, 7};
        VersionNumber format3 = new VersionNumber(session3);
        int[] session4 = {3, 0, 8};
        return new Version[]{format, format2, format3, new VersionNumber(session4)};
    }
}
