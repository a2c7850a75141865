/*
 * Preset of type "scene" that loads a scene file in two stages. The load is queued with a
 * SceneLoader and a callback. When the scene arrives, onSceneLoaded resolves its scope state into
 * a ScopeContext for the mixer and posts a TaskRunnable that wraps an UpdateTask applying it
 * through a SceneApplier. The callback clears the enabled flag only on error; its completion and
 * cancel hooks do nothing.
 */
package blob.presets3;

import java.io.IOException;
import blob.devson.DevsonObject;
import blob.filetree.FileNode;
import blob.license.TaskRunnable;
import blob.mixsession.MixerBase;
import blob.notify.AppComponents;
import blob.presets11.Message;
import blob.presets11.PresetInfo;
import blob.presets11.PresetManager;
import blob.presets11.TaskQueue;

import org.dranevik.mixingstation.core.data.show.presets.scene.MsScene;
import org.dranevik.mixingstation.core.data.show.presets.scene.ScopeContext;
import org.dranevik.mixingstation.core.data.show.presets.scene.ScopeState;

public final class ScenePreset extends Preset {
    public ScenePreset(String presetName, AppComponents appComponents) {
        super(presetName, appComponents);
    }

    @Override
    public final String getTypeName() {
        return "scene";
    }

    @Override
    public final void applyPreset(FileNode<PresetInfo> fileNode) throws IOException {
        // One context per apply call, shared with the callback: resolveInto fills it before the
        // SceneApplier receives it.
        ScopeContext scopes = new ScopeContext();
        AppComponents host = this.host;
        PresetManager presetManager = host.getTaskQueue().createSession();
        TaskQueue queue = host.getTaskQueue();
        MixerBase scene = host.getMixer();
        MsScene.SceneCallback callback = new MsScene.SceneCallback() {

            @Override
            public final void onProgress(int percent) {
            }

            @Override
            public final void onError(Message result) {
                ScenePreset.this.setEnabled(false);
            }

            @Override
            public final void onSceneLoaded(ScopeState state, DevsonObject config) {
                MixerBase mixer = scene;
                ScopeContext context = scopes;
                state.resolveInto(mixer, context);
                MsScene.SceneApplier applier = new MsScene.SceneApplier(mixer, context);
                TaskQueue target = queue;
                TaskQueue.UpdateTask task = new TaskQueue.UpdateTask(target, ScenePreset.this, presetManager, applier, fileNode, config);
                // The apply step is posted to the app's event bus instead of running inside the
                // callback; the UpdateTask gets this preset, the session, the file node and the
                // loaded config.
                target.app.eventBus.post(new TaskRunnable(3, target, task));
            }

            @Override
            public final void onComplete(Message result) {
            }

            @Override
            public final void onCancel() {
            }

        };
        setEnabled(true);
        // Here the scene callback, not the preset, is passed as the last argument to enqueueLoad.
        queue.enqueueLoad(presetManager, new MsScene.SceneLoader(scene, callback), fileNode, callback);
    }
}
