/*
 * Preset of type "inRouting" that loads an input routing file. applyPreset opens a new preset
 * session and marks the preset enabled. It then queues the file with an InputRoutingLoader for the
 * current mixer, passing the preset itself so its ModelListener methods receive the result.
 */
package blob.presets3;

import java.io.IOException;
import blob.filetree.FileNode;
import blob.mixsession.MixerBase;
import blob.notify.AppComponents;
import blob.presets11.PresetInfo;
import blob.presets11.PresetManager;
import blob.presets11.TaskQueue;

import org.dranevik.mixingstation.core.data.show.presets.routing.MsInputRoutingPreset;

public final class InputRoutingPreset extends Preset {
    public InputRoutingPreset(String presetName, AppComponents appComponents) {
        super(presetName, appComponents);
    }

    @Override
    public final String getTypeName() {
        return "inRouting";
    }

    @Override
    public final void applyPreset(FileNode<PresetInfo> fileNode) throws IOException {
        AppComponents host = this.host;
        TaskQueue manager = host.getTaskQueue();
        PresetManager presetManager = manager.createSession();
        TaskQueue manager2 = host.getTaskQueue();
        MixerBase mixer = host.getMixer();
        // Enabled before queuing, so the flag is set before the queue receives the preset.
        setEnabled(true);
        manager2.enqueueLoad(presetManager, new MsInputRoutingPreset.InputRoutingLoader(mixer, 0), fileNode, this);
    }
}
