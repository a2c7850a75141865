/*
 * Layer that sets each item's defaultOrder against the mixer's target list before appending it,
 * and returns 0 from add instead of the new size.
 */
package blob.layer3;

public class MatchLayer extends BaseLayer {

    public final blob.mixsession.MixerBase<?> mixer;

    public MatchLayer(blob.mixsession.MixerBase<?> mixer) {
        super(mixer);
        this.mixer = mixer;
    }

    @Override
    public int add(blob.layer2.LayerItem item) {
        blob.mixsession.MixerBase<?> m = this.mixer;
        blob.ju.MixTargetList mixOrder = m.mixerState.targets;
        // Only when every target is assigned: -100 falls back to mixId; if that order is not in
        // the list, the targets are scanned for the item's source, setting -1 when found and -99
        // when not.
        if (!mixOrder.hasUnassigned()) {
            int defaultOrder = item.defaultOrder;
            if (defaultOrder == -100) {
                defaultOrder = item.mixId;
            }
            if (!mixOrder.containsChannel(defaultOrder)) {
                int i = 0;
                int size = mixOrder.size();
                while (true) {
                    if (i >= size) {
                        item.defaultOrder = -99;
                        break;
                    }
                    blob.ju.MixTarget entry = mixOrder.get(i);
                    blob.module.ProcessorModule channel = m.getChannel(entry.channel);
                    if (channel == item.source) {
                        item.defaultOrder = -1;
                        break;
                    }
                    i++;
                }
            }
        }
        super.add(item);
        return 0;
    }
}
