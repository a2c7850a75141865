/*
 * Preset that keeps one channel action slot and loads a channel preset through it. The one
 * ActionDescriptor is created in the constructor and is saved and restored under "slot" beside the
 * file path. applyPreset schedules activation of the slot's first action and hands the result to a
 * LoadCallback, which queues the actual load. Start, deactivate and UUID reset pass through to
 * each descriptor's action list.
 */
package blob.presets3;

import java.io.IOException;
import blob.actions.ActionDescriptor;
import blob.actions.ActionList;
import blob.devson.DevsonObject;
import blob.filetree.FileNode;
import blob.items.ActionSource;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.presets11.PresetInfo;
import blob.presets11.PresetManager;
import blob.presets11.TaskQueue;

import java.util.ArrayList;
import java.util.List;

public final class ChannelPreset extends Preset {
    /**
     * Holds exactly one descriptor; applyPreset, loadSettings and saveSettings read index 0
     * directly.
     */
    public final ArrayList channels = new ArrayList();

    public ChannelPreset(AppComponents host) {
        super("msChPres", host);
        channels.add(new ActionDescriptor("main", "Channel", 1, new int[]{0}, new int[]{1}, false));
    }

    @Override
    public final List<ActionDescriptor> getActions() {
        // Returns the field itself, not a copy.
        return channels;
    }

    @Override
    public final void onStart() {
        ArrayList list = channels;
        int count = list.size();
        int index = 0;
        while (index < count) {
            ((ActionDescriptor) list.get(index)).actions.startAll();
            index++;
        }
    }

    @Override
    public final void deactivate() {
        ArrayList list = channels;
        int count = list.size();
        int index = 0;
        while (index < count) {
            ((ActionDescriptor) list.get(index)).actions.releaseAll();
            index++;
        }
        // All actions are released before the active flag is cleared.
        setActive(false);
    }

    @Override
    public final String getTypeName() {
        return "ch";
    }

    @Override
    public final void applyPreset(FileNode<PresetInfo> callback) throws IOException {
        ActionList actions = ((ActionDescriptor) channels.get(0)).actions;
        // With no action there is nothing to load from, so the call returns without creating a
        // session or enabling the preset.
        if (actions.isEmpty()) {
            return;
        }
        TaskQueue manager = host.getTaskQueue();
        // A new PresetManager session is created on each apply and passed through the LoadCallback
        // to the queued load.
        PresetManager presetManager = manager.createSession();
        AbstractParameter original = actions.get(0);
        original.scheduleActivate().addListener(new LoadCallback(this, original, callback, presetManager));
    }

    @Override
    public final void loadSettings(DevsonObject config, boolean reload) {
        super.loadSettings(config, reload);
        // Actions are replaced only when reload is true and a "slot" object exists; otherwise the
        // current actions stay.
        if (reload) {
            DevsonObject map = config.getObject("slot");
            if (map != null) {
                ActionDescriptor item = (ActionDescriptor) channels.get(0);
                ActionList dst = item.actions;
                // Cleared first, so the loaded actions replace the old ones instead of being added
                // to them.
                dst.clear();
                ActionSource source = host.getActionSource();
                dst.loadActions(map.getObject("actions"), source);
            }
        }
    }

    @Override
    public final void saveSettings(DevsonObject config) {
        config.putString("fp", filePath);
        // Besides "fp", this writes the descriptor under "slot", which loadSettings reads back.
        config.putObject(((ActionDescriptor) channels.get(0)).toConfig(), "slot");
    }

    @Override
    public final void resetUuid() {
        // The base UUID reset runs first, then finishAll on every descriptor's action list.
        super.resetUuid();
        ArrayList list = channels;
        int count = list.size();
        int index = 0;
        while (index < count) {
            ((ActionDescriptor) list.get(index)).actions.finishAll();
            index++;
        }
    }
}
