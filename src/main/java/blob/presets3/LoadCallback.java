/*
 * Continuation for ChannelPreset.applyPreset, attached to the scheduled activation of the slot's
 * first action. It asks that action for a ProcessorModule. If there is one, it enables the preset,
 * queues a ChannelWorker load of that single module from the preset file, then schedules the
 * action to deactivate.
 */
package blob.presets3;

import blob.stages.ChannelStrips;
import blob.filetree.FileNode;
import blob.mixsession.MixerBase;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.presets11.PresetManager;
import blob.presets11.TaskQueue;
import blob.module.ProcessorModule;
import blob.util2.Action;

import java.util.Collections;

public final class LoadCallback implements Action.Consumer2
{
    public final ChannelPreset channel;
    public final AbstractParameter preset;
    public final FileNode callback;
    public final PresetManager manager;

    public LoadCallback(ChannelPreset channel, AbstractParameter param, FileNode fileNode, PresetManager presetManager) {
        this.channel = channel;
        this.preset = param;
        this.callback = fileNode;
        this.manager = presetManager;
    }

    @Override
    public final void accept(Object obj) {
        AbstractParameter param = this.preset;
        ProcessorModule scratch = param.createSignal();
        // With no module the preset stays disabled, nothing is queued, and the action is not
        // deactivated.
        if (scratch == null) {
            return;
        }
        ChannelPreset owner = this.channel;
        owner.setEnabled(true);
        AppComponents host = owner.host;
        TaskQueue queue = host.getTaskQueue();
        MixerBase mixer = host.getMixer();
        // The worker gets a one-element list that holds only this module.
        ChannelStrips.ChannelWorker loader = new ChannelStrips.ChannelWorker(mixer, Collections.singletonList(scratch), -1);
        queue.enqueueLoad(this.manager, loader, this.callback, owner);
        // Deactivation is scheduled right after queuing, not when the load completes.
        param.scheduleDeactivate();
    }
}
