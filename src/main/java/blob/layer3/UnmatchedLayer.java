/*
 * Presets defaultOrder to -99 before MatchLayer.add, so the -100 fallback to mixId never applies.
 */
package blob.layer3;

public final class UnmatchedLayer extends MatchLayer {

    public UnmatchedLayer(blob.mixsession.MixerBase mixercontext) {
        super(mixercontext);
    }

    @Override
    public final int add(blob.layer2.LayerItem item) {
        item.defaultOrder = -99;
        super.add(item);
        return 0;
    }
}
