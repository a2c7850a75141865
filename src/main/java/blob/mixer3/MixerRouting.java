package blob.mixer3;

import blob.consoledef.ConsoleInfo;
import blob.settings.ModelSettings;
import blob.version.Version;
import blob.version.VersionNumber;

public class MixerRouting extends MixerDyn {
    public MixerRouting(ConsoleInfo mixer, int index) {
        super(mixer, index);
        ModelSettings config = settings;
        // dcaCount holds for this model and all subclasses. up is 24 here, but MixerLocalIo
        // replaces it with 32.
        config.putInt(16, "dcaCount");
        config.putInt(24, "up");
    }

    @Override
    public Version[] getFormats() {
        // Formats move to major version 2 here.
        int[] session = {2, 0};
        VersionNumber format = new VersionNumber(session);
        format.precision = 1;
        int[] session2 = {2, 1};
        VersionNumber format2 = new VersionNumber(session2);
        format2.precision = 1;
        return new Version[]{format, format2};
    }
}
