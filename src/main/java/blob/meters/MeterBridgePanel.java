package blob.meters;

import blob.gesture.SimpleActorGroup;
import blob.layer2.LayerItem;
import blob.layer3.Layer;
import blob.layer3.LayerHost;
import blob.mainmenu.ActionCallback;
import blob.meter4.PeakMeter;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of peak meters, one for each channel of the mixer and a second one for a channel with a
 * send bus (the count IoMetersPage uses). Touching a meter makes the first layer that holds its
 * channel the active layer.
 */
public final class MeterBridgePanel extends SimpleActorGroup {
    public final MixerBase<?> mixer;
    public final LayerHost layers;
    /** The channel each child meter shows, by child position. */
    public final ArrayList<ProcessorModule> channelOf = new ArrayList<>();

    public MeterBridgePanel(ActivityNavigator context, MixerBase<?> mixer, LayerHost layers) {
        super(context);
        this.mixer = mixer;
        this.layers = layers;
        bindChannels(mixer);
    }

    /** Builds the meters anew for the mixer's channels and sets their sources. */
    public final void bindChannels(MixerBase<?> mixer) {
        clearChildren();
        channelOf.clear();
        for (ProcessorModule channel : mixer.channels) {
            addMeter(mixer, channel, channel.inputBus);
            if (channel.sendBus != null) {
                addMeter(mixer, channel, channel.sendBus);
            }
        }
        invalidate();
    }

    private void addMeter(MixerBase<?> mixer, ProcessorModule channel, blob.send.ChannelSend source) {
        PeakMeter meter = new PeakMeter(mixer, context);
        meter.setSource(source);
        channelOf.add(channel);
        addChild(meter);
    }

    @Override
    public final void updateLayout() {
        int count = children.size();
        if (count == 0) {
            return;
        }
        // Equal widths with a one-pixel gap between the meters.
        float width = (boundsWidth - (count - 1)) / count;
        float x = boundsX;
        for (int i = 0; i < count; i++) {
            ((PeakMeter) children.get(i)).setBounds(x, boundsY, width, boundsHeight);
            x += width + 1f;
        }
    }

    @Override
    public final boolean handlePress(int screenX, int screenY, int pixelX, int pixelY) {
        if (!visible || !containsPoint(screenX, screenY) || children.isEmpty()) {
            return false;
        }
        int position = (int) ((screenX - boundsX) * children.size() / Math.max(boundsWidth, 1f));
        position = Math.min(Math.max(position, 0), children.size() - 1);
        ProcessorModule channel = channelOf.get(position);
        List<Layer> list = layers.getLayers();
        for (int index = 0; index < list.size(); index++) {
            for (Object item : list.get(index).getItems()) {
                if (((LayerItem) item).source == channel) {
                    new ActionCallback(0, this, layers).onItemValue(index, children.get(position));
                    return true;
                }
            }
        }
        return false;
    }
}
