package blob.channel;

import blob.binding7.Callback;
import blob.channeltree.ChannelNode;
import blob.devson.DevsonObject;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.notify.AppComponents;
import blob.settings7.NamedList;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

/**
 * Selects one fixed channel, kept as a channel reference, and exposes its module as the route.
 * With sofFollow set (and active3 clear) the channel selected on the fader is taken instead.
 * FixedChannel and MeterChannel bind through it.
 */
public final class ChannelSelect2 extends SofFollowChannel {
    public ChannelRef channelRef;
    public MixerBase<?> mixer;

    /** Moves the route to the fader's selected channel while following. */
    public final Callback<Integer> follower = new Callback<Integer>() {
        @Override
        public void onValueChanged(Integer index, Object source) {
            setRoute(resolve());
        }
    };

    public ChannelSelect2(AppComponents components) {
        super("chSelect", components);
    }

    /** The channel choice comes first, one entry per channel with its index as value. */
    @Override
    public final NamedList<ChannelNode> getLabelSource() {
        NamedList<ChannelNode> labels = super.getLabelSource();
        ChannelNode channels = ChannelNode.createWithName("Channel");
        channels.path = "ch";
        MixerBase<?> mixer = host.getMixer();
        if (mixer != null) {
            for (int i = 0; i < mixer.channels.length; i++) {
                ChannelNode node = ChannelNode.createWithName(String.valueOf(mixer.channels[i]));
                node.key3 = i;
                channels.addChild(node);
            }
        }
        labels.items.add(0, channels);
        return labels;
    }

    @Override
    public final void loadSettings(DevsonObject settings, boolean snapshot) {
        super.loadSettings(settings, snapshot);
        int index = settings.getInt(-1, "ch");
        MixerBase<?> mixer = host.getMixer();
        if (index >= 0 && mixer != null) {
            channelRef = ChannelRef.findByIndex(index, mixer.model.groups);
        }
    }

    @Override
    public final void saveSettings(DevsonObject settings) {
        settings.putBoolean("SoF", sofFollow);
        ProcessorModule module = resolve();
        if (module != null) {
            settings.putInt(module.channelState.index, "ch");
        }
    }

    /** The fader's selected channel while following, else the referenced channel, or null. */
    public final ProcessorModule resolve() {
        MixerBase<?> mixer = this.mixer != null ? this.mixer : host.getMixer();
        if (mixer == null) {
            return null;
        }
        int index = getIndex();
        if (index >= 0) {
            return index < mixer.channels.length ? mixer.channels[index] : null;
        }
        if (channelRef == null) {
            return null;
        }
        try {
            return channelRef.resolve(mixer.model.groups, mixer);
        } catch (Exception e) {
            // A reference that no longer fits the mixer leaves no route.
            return null;
        }
    }

    @Override
    public final void activate() {
        mixer = host.getMixer();
        if (sofFollow && !active3) {
            indexSource = host.getLayerHost().getGainBinding();
            indexSource.addListener(follower);
        }
        setRoute(resolve());
        setActive(true);
    }

    @Override
    public final void deactivate() {
        if (indexSource != null) {
            indexSource.removeListener(follower);
            indexSource = null;
        }
        setActive(false);
    }

    @Override
    public final String getName2() {
        return "Fixed channel";
    }
}
