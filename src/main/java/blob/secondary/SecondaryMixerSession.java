package blob.secondary;

import blob.ahnet2.NodeRegistry;
import blob.channel17.ChannelFactory;
import blob.consolemodel2.MixerSessionDevice;
import blob.drbox.DrBoxDevice;
import blob.effects.quad.EffectBase;
import blob.net.Binding;
import blob.store2.MixerStore;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

/**
 * Session of the stagebox console (model2.EffectSlot variant 6). Its box identification extends
 * the GLD one, so it runs the GLD session of MixerStore on its own model
 * (consolemodel2.MixerSessionDevice, variant taken from the binding index) and its own node builder
 * (channel17.ChannelFactory).
 */
public final class SecondaryMixerSession extends MixerStore {

    public SecondaryMixerSession(Binding context) {
        super(context);
    }

    @Override
    public final EffectBase createModel() {
        return new MixerSessionDevice(this.context.index);
    }

    /**
     * After the base load has sized the model, the node builder is registered again as a
     * ChannelFactory over the same node registry; it replaces the base one under the same key, so
     * every later lookup finds it.
     */
    @Override
    public final void onLoad(MixerSessionSettings mixerSessionSettings) {
        super.onLoad(mixerSessionSettings);
        Object serverState = this.engine.handler;
        // Without a network device, a fresh node registry is used, as in the base load.
        NodeRegistry addressConfig = serverState instanceof DrBoxDevice ? ((DrBoxDevice) serverState).transport.nodes : new NodeRegistry();
        this.dataStore.register(new ChannelFactory(addressConfig, (EffectBase) this.model));
    }
}
