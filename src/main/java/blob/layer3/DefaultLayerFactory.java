/*
 * Makes layers for one mixer: UnmatchedLayer while enabled is set, otherwise MatchLayer; enabled
 * starts false, so MatchLayer is made until setEnabled(true).
 */
package blob.layer3;

public final class DefaultLayerFactory implements LayerFactory {

    public final blob.mixsession.MixerBase<?> host;
    public boolean enabled;

    public DefaultLayerFactory(blob.mixsession.MixerBase<?> layerHost) {
        host = layerHost;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final Layer create() {
        blob.mixsession.MixerBase<?> mixercontext = host;
        if (enabled) {
            return new UnmatchedLayer(mixercontext);
        }
        return new MatchLayer(mixercontext);
    }

}
