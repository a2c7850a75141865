package blob.presets7;

import java.io.IOException;

/**
 * Adds recall by two int indices to PresetStore; implementations may fail with IOException.
 */
public interface CueHandler extends PresetStore {
    void recallPreset(int i, int i2) throws IOException;
}
