/*
 * Contract for a preset that takes a progress owner, loads into a scope context, can be released,
 * and reports its index and name.
 */
package blob.preset4;

import blob.presets11.PresetLoadException;
import blob.progress.PercentProgress;
import blob.settings7.SettingsException;
import org.dranevik.mixingstation.core.data.show.presets.scene.ScopeContext;

public interface PresetSource {
    void setOwner(PercentProgress parent) throws PresetLoadException;

    void release();

    void load(ScopeContext context) throws SettingsException;

    int getIndex();

    String getName();
}
