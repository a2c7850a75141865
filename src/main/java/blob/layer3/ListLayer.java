/*
 * A MatchLayer that also saves and restores a colour for each item whose channel passes its bus
 * filters. toDto adds a color entry to matching item DTOs, and applyItem writes it back onto the
 * channel when applyDto restores the layer.
 */
package blob.layer3;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.layer.dto.LayerDto;
import org.dranevik.mixingstation.core.data.console.layer.dto.LayerItemDto;

public class ListLayer extends MatchLayer {

    public final List<blob.mixer20.Bus> filters;

    public ListLayer(blob.mixsession.MixerBase mixer, ArrayList grid) {
        super(mixer);
        this.filters = grid;
    }

    @Override
    public final LayerDto toDto(blob.layer2.LayerItemFactory mixer) {
        LayerDto dto = super.toDto(mixer);
        // DTO entry i belongs to item i because BaseLayer.toDto writes one entry per item in list
        // order.
        for (int i = 0; i < dto.items.size(); i++) {
            LayerItemDto m = dto.items.get(i);
            blob.layer2.LayerItem base = (blob.layer2.LayerItem) items.get(i);
            blob.module.ProcessorModule concreteSource = base.source;
            if (concreteSource != null && isFiltered(concreteSource)) {
                m.extra = new blob.devson.DevsonObject();
                m.extra.putInt(base.source.settings.color.get().intValue(), "color");
            }
        }
        return dto;
    }

    @Override
    public final void applyItem(blob.layer2.LayerItem item, blob.devson.DevsonObject extra) {
        blob.module.ProcessorModule channel = item.source;
        if (extra == null) return;
        int colIdx = extra.getInt(-1, "color");
        // -1 is the default for a missing colour, so such entries leave the channel untouched.
        if (colIdx == -1) return;
        if (channel == null) return;
        if (!isFiltered(channel)) return;
        channel.settings.color.set(colIdx, this);
    }

    /**
     * DCA channels never match; an empty filter list matches every other channel, otherwise any
     * bus covering the channel's index does.
     */
    public final boolean isFiltered(blob.module.ProcessorModule channel) {
        if (channel instanceof blob.dca.DcaChannel) return false;
        List<blob.mixer20.Bus> grid = this.filters;
        if (grid.size() == 0) return true;
        for (blob.mixer20.Bus sel : grid) {
            if (sel.covers(channel.channelState.index)) {
                return true;
            }
        }
        return false;
    }
}
