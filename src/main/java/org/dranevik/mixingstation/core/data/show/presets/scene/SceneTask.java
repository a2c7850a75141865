/*
 * Base for every scene restore task, holding the shared parsed scene data and the target mixer.
 * Release does nothing here, and TaskGroup overrides it to cancel.
 */
package org.dranevik.mixingstation.core.data.show.presets.scene;

import blob.mixsession.MixerBase;
import blob.preset4.PresetSource;

public abstract class SceneTask implements PresetSource {
    public final MsScene.SceneData data;
    public final MixerBase<?> context;

    public SceneTask(final MsScene.SceneData data,
                     final MixerBase<?> context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public void release() {
    }
}
