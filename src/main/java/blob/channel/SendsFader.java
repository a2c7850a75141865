package blob.channel;

import blob.channeltree.ChannelNode;
import blob.d5.Holder;
import blob.devson.DevsonObject;
import blob.layer3.LayerHost;
import blob.mixer19.ParameterOption;
import blob.netheader.NetHeaderBase;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.settings7.NamedList;
import blob.binding7.Callback;
import blob.binding7.Slot;

/**
 * Sends on fader for the target index: a press shows that target's sends on the faders, or ends
 * sends on fader when that target is already shown. The layer host's sends-on-fader binding reads
 * -1 while sends on fader is off.
 */
public final class SendsFader extends AbstractParameter implements Callback<Integer> {
    public LayerHost layerHost;
    public Slot<Integer> binding;
    public int index;

    @Override
    public final NamedList<ChannelNode> getLabelSource() {
        NamedList<ChannelNode> nodes = super.getLabelSource();
        ChannelNode target = ChannelNode.createWithName("Mix");
        target.key = "idx";
        // One choice per sends-on-fader target of the layer host; the stored index is its code.
        for (Holder<ParameterOption> option : host.getLayerHost().getRoutes()) {
            ChannelNode node = ChannelNode.createWithName(option.getValue().getName().get());
            node.key3 = option.code;
            node.scope = 1;
            target.addChild(node);
        }
        nodes.add(target);
        return nodes;
    }

    @Override
    public final void onValueChanged(final Integer value, final Object source) {
        dispatch(true, true, false, source, 0);
    }

    @Override
    public final void notifyValue(float value, Object key) {

    }

    @Override
    public final boolean hasValue() {
        return binding != null && binding.get() == index;
    }

    @Override
    public final float readFloat() {
        return 0;
    }

    @Override
    public final String getValueText() {
        return NetHeaderBase.onOff(hasValue());
    }

    @Override
    public final void loadSettings(final DevsonObject settings, final boolean isGlobal) {
        index = settings.getInt(index, "idx");
    }

    @Override
    public final void saveSettings(final DevsonObject settings) {
        settings.putInt(index, "idx");
    }

    @Override
    public final void setObjectValue(final Object key) {
        shouldOutput(key, false);
    }

    @Override
    public final boolean computeOutput(final Object key, final boolean fromHost) {
        // Setting -1 switches sends on fader off; any other index switches it on at that target.
        binding.set(hasValue() ? -1 : index, this);
        return false;
    }

    @Override
    public final void activate() {
        layerHost = host.getLayerHost();
        binding = layerHost.getGainBinding();
        binding.addListener(this);
        setActive(true);
    }

    @Override
    public final void deactivate() {
        setActive(false);
        if (binding != null) {
            binding.removeListener(this);
            binding = null;
        }
    }

    @Override
    public final void setValue(float value, Object key) {

    }

    @Override
    public final void setMode(int mode) {

    }

    @Override
    public final String getName2() {
        return "Sends on fader";
    }

    public SendsFader(AppComponents host) {
        super("sendsOnFader", host);
    }
}
