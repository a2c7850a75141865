/*
 * A layer filled from a list of channel references with optional blank padding, reporting itself
 * as a group through BaseLayer.isGroup. Its clear only empties the list and resets modified and
 * the selected source, without the DCA cleanup BaseLayer does.
 */
package blob.layer3;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;
import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.core.settings.global.ChannelSpillSettings;

public final class SpillLayer extends BaseLayer {

    public final blob.mixsession.MixerBase<?> context;
    public final blob.upgrade.MigrationStep settings;
    public final blob.layer2.LayerItemFactory mixer;
    public blob.module.ProcessorModule selectedItem;

    public int spillIndex = -1;

    public SpillLayer(blob.mixsession.MixerBase<?> context, blob.layer2.LayerItemFactory mixerCache, blob.upgrade.MigrationStep settings) {
        super(context);
        this.context = context;
        this.settings = settings;
        this.mixer = mixerCache;
    }

    @Override
    public final void clear() {
        items.clear();
        modified = false;
        selectedItem = null;
    }

    @Override
    public final int getId() {
        return spillIndex;
    }

    @Override
    public final blob.module.ProcessorModule getSource() {
        return selectedItem;
    }

    /**
     * Resets spillIndex to -1 and empties the layer before filling. Null references are skipped
     * and the rest are built with mixId -99; afterFill only runs when the main channel is
     * included.
     */
    public final void fillChannels(ArrayList list, Runnable afterFill) {
        int placementOffset = 0;
        spillIndex = -1;
        clear();

        ChannelSpillSettings s = ((AppSettings) settings).spillSettings;

        int totalSlots = ((AppSettings) settings).getDefaultChannelsPerLayer();
        int spilledCount = list.size();
        if (s.includeMainChannel) {
            spilledCount++;
        }
        // Blank slots placed before the spilled channels
        if (totalSlots != 200 && spilledCount < totalSlots) {
            // Padding counts the main channel slot and is skipped for a setting of 200. Example: 8
            // slots and 3 channels plus main leave 4 free; mode 1 pads floor(4 / 2) = 2, mode 2
            // pads 4, other modes none.
            if (s.placementMode == 1) {
                double centered = (double) (totalSlots - spilledCount) / 2.0;
                placementOffset = (int) Math.floor(centered);
            }
            if (s.placementMode == 2) {
                placementOffset = totalSlots - spilledCount;
            }
        }
        for (int i = 0; i < placementOffset; i++) {
            add(new blob.layer2.UnknownLayerItem(new ChannelRef(-1, 0)));
        }
        for (Object ref : list) {
            if (ref == null) continue;
            add(mixer.create(-99, (ChannelRef) ref));
        }

        if (s.includeMainChannel) {
            afterFill.run();
        }
    }
}
