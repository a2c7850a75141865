package blob.preset4;

import blob.progress.PercentProgress;
import org.dranevik.mixingstation.core.data.show.presets.scene.ScopeContext;

/**
 * A loadable preset with an index and a name, reporting to a progress owner.
 */
public interface PresetSource {
    void setOwner(PercentProgress parent);

    void release();

    void load(ScopeContext context);

    int getIndex();

    String getName();
}
