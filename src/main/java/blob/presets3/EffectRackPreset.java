/*
 * Preset that loads an effect rack file into the rack chosen by rackIndex. The index is saved and
 * restored under "rack" beside the file path. applyPreset marks the preset enabled and queues the
 * load with an FxPlugin factory for the mixer and that index, passing the preset itself as the
 * last argument. As a ModelListener, the preset clears the flag in onComplete, onCancel and
 * onError.
 */
package blob.presets3;

import java.io.IOException;
import blob.binding.EffectRack;
import blob.channel.FxParam;
import blob.devson.DevsonObject;
import blob.filetree.FileNode;
import blob.fx2.FxPlugin;
import blob.settings7.NamedList;
import blob.channeltree.ChannelNode;
import blob.mixsession.MixerBase;
import blob.notify.AppComponents;
import blob.presets11.PresetInfo;
import blob.presets11.PresetManager;
import blob.presets11.TaskQueue;

public final class EffectRackPreset extends Preset {
    public int rackIndex;

    @Override
    public final NamedList<ChannelNode> getLabelSource() {
        NamedList<ChannelNode> namedList = super.getLabelSource();
        ChannelNode node = ChannelNode.createWithName("Effect Rack");
        final EffectRack effectRack = host.getMixer().effects;
        // With no effect rack, the "Effect Rack" node is built but not added, so only the base
        // labels are returned.
        if (effectRack == null) {
            return namedList;
        }
        FxParam.addRack(node, effectRack, false);
        namedList.add(node);
        return namedList;
    }

    @Override
    public final void saveSettings(DevsonObject config) {
        config.putString("fp", this.filePath);
        // putInt takes the value first and the key second.
        config.putInt(this.rackIndex, "rack");
    }

    @Override
    public final void loadSettings(DevsonObject config, boolean reload) {
        super.loadSettings(config, reload);
        // The current rackIndex is the default, so a config without "rack" leaves it unchanged.
        this.rackIndex = config.getInt(this.rackIndex, "rack");
    }

    public EffectRackPreset(String presetName, AppComponents appComponents) {
        super(presetName, appComponents);
    }

    @Override
    public final void applyPreset(FileNode<PresetInfo> fileNode) throws IOException {
        AppComponents host = this.host;
        TaskQueue manager = host.getTaskQueue();
        PresetManager presetManager = manager.createSession();
        TaskQueue manager2 = host.getTaskQueue();
        MixerBase mixer = host.getMixer();
        // The flag is set before the load is queued, so it is already set when the queue receives
        // the preset.
        setEnabled(true);
        manager2.enqueueLoad(presetManager, new FxPlugin.FxFactory(mixer, this.rackIndex), fileNode, this);
    }

    @Override
    public final String getTypeName() {
        return "fx";
    }
}
