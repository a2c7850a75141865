/*
 * Makes ListLayer or, while enabled, UnmatchedListLayer instances that all share this factory's
 * list as their bus filters, so changing the list changes filtering for every layer it made.
 */
package blob.layer3;

import java.util.ArrayList;

public final class ListLayerFactory implements LayerFactory {

    public final blob.mixsession.MixerBase<?> host;
    public final ArrayList list;
    public boolean enabled;

    /**
     * This constructor starts with an empty list, which lets ListLayer match every non-DCA
     * channel.
     */
    public ListLayerFactory(blob.mixsession.MixerBase<?> layerHost) {
        host = layerHost;
        list = new ArrayList();
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final Layer create() {
        boolean enabled = this.enabled;
        ArrayList list = this.list;
        blob.mixsession.MixerBase<?> mixercontext = host;
        if (enabled) {
            return new UnmatchedListLayer(mixercontext, list);
        }
        return new ListLayer(mixercontext, list);
    }

    public ListLayerFactory(blob.mixsession.MixerBase<?> layerHost, ArrayList list) {
        host = layerHost;
        this.list = list;
    }

}
