package blob.mixer3;

import blob.basemodel.BaseModel;
import blob.consoledef.ConsoleInfo;
import blob.settings.ModelSettings;
import blob.version.Version;
import blob.version.VersionNumber;

/**
 * One model per format group. Subclasses run this constructor first, so their putInt on the same
 * key replaces the value set here.
 */
public class MixerBase extends BaseModel {
    public MixerBase(ConsoleInfo mixer, int index) {
        super(mixer, index, 1);
        ModelSettings config = settings;
        // MixerIo later raises this to 16.
        config.putInt(8, "mixToMixSends");
        config.putFlag("auxPeq2", true);
    }

    @Override
    public Version[] getFormats() {
        int[] session = {1, 6};
        VersionNumber format = new VersionNumber(session);
        format.precision = 1;
        return new Version[]{format};
    }
}
