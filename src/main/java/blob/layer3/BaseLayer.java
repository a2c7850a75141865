/*
 * Keeps a layer's ordered item list, its name and a LayerContext holding visibility, colour mode
 * and a colour value, and converts all of it to and from LayerDto. applyDto rebuilds items through
 * the overridable add and the empty applyItem hook, so subclasses such as MatchLayer and ListLayer
 * decide what restoring does. clear also empties DCA groups held by mixer-backed items before
 * dropping them. getId returns 0 and getSource null here; SpillLayer overrides both.
 */
package blob.layer3;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;
import org.dranevik.mixingstation.core.data.console.layer.dto.LayerDto;
import org.dranevik.mixingstation.core.data.console.layer.dto.LayerItemDto;

public class BaseLayer implements Layer {

    public boolean modified = false;
    public int index = -1;
    public final ArrayList items;
    public String name;
    public final LayerContext state;

    public BaseLayer(blob.mixsession.MixerBase<?> mixer) {
        items = new ArrayList();
        name = "Layer";

        LayerContext lc = new LayerContext();
        lc.enabled = true;
        state = lc;
        // The color value holder starts at 0 and is bound to the mixer's colour curve.
        lc.layerSource = blob.pref.ValueHolder.createNumeric(0, mixer.routing.colorCurve);
    }

    /**
     * Appends without checking the 40-item cap of canAdd and returns the new size, e.g. 3 after
     * adding to a two-item layer.
     */
    @Override
    public int add(blob.layer2.LayerItem item) {
        items.add(item);
        return items.size();
    }

    @Override
    public boolean isGroup() {
        return this instanceof SpillLayer;
    }

    @Override
    public final void setName(String newName) {
        name = newName;
    }

    /**
     * Each mixer-backed item's source is a DcaChannel; its member channels are emptied and its
     * manager is notified before the list itself is dropped.
     */
    @Override
    public void clear() {
        for (blob.layer2.LayerItem item : (Iterable<blob.layer2.LayerItem>) items) {
            if (item.isMixerBacked()) {
                blob.dca.DcaChannel ch = (blob.dca.DcaChannel) item.source;
                ch.clearChannels();
                ch.manager.notifyChanged(ch);
            }
        }
        items.clear();
    }

    @Override
    public final void removeItem(blob.layer2.LayerItem item) {
        items.remove(item);
    }

    /**
     * Matches the source by reference; mixId must also match except for DcaChannel sources, so the
     * same channel under another mix is skipped. Returns null when nothing matches.
     */
    @Override
    public final blob.layer2.LayerItem findItem(int mixId, blob.module.ProcessorModule channel) {
        for (blob.layer2.LayerItem i : (Iterable<blob.layer2.LayerItem>) items) {
            if (i.source != null && i.source == channel) {
                if (!(channel instanceof blob.dca.DcaChannel) && i.mixId != mixId) continue;
                return i;
            }
        }
        return null;
    }

    @Override
    public final void addChannel(blob.dca.DcaChannel ch) {
        items.add(blob.layer2.LayerItemFactory.createFor(ch));
    }

    @Override
    public final boolean isModified() {
        return modified;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public final String getName() {
        return name;
    }

    /**
     * toIndex counts after removal: [A, B, C] with moveItem(0, 2) becomes [B, C] and then [B, C,
     * A].
     */
    @Override
    public final void moveItem(int fromIndex, int toIndex) {
        blob.layer2.LayerItem item = (blob.layer2.LayerItem) items.get(fromIndex);
        items.remove(fromIndex);
        items.add(toIndex, item);
    }

    @Override
    public final void removeAt(int separator) {
        items.remove(separator);
    }

    @Override
    public final LayerContext getState() {
        return state;
    }

    /**
     * Item DTOs follow list order, which ListLayer.toDto relies on; colour is only written when a
     * colour holder exists.
     */
    @Override
    public LayerDto toDto(blob.layer2.LayerItemFactory mixer) {
        LayerDto dto = new LayerDto();
        dto.name = name;
        dto.layerType = 0;
        LayerContext ls = state;
        dto.colorMode = ls.channelIndex;
        dto.visible = ls.enabled;
        if (ls.layerSource != null) {
            dto.color = (Integer) ls.layerSource.value;
        }
        for (blob.layer2.LayerItem item : (Iterable<blob.layer2.LayerItem>) items) {
            dto.items.add(item.toItemDto());
        }
        return dto;
    }

    @Override
    public final ArrayList getItems() {
        return items;
    }

    @Override
    public final boolean canAdd() {
        return items.size() < 40;
    }

    @Override
    public final int getIndex() {
        return index;
    }

    @Override
    public blob.module.ProcessorModule getSource() {
        return null;
    }

    /**
     * Appends to the current items without clearing them, going through add so subclass rules
     * apply. Returns true when any type 1 entry was met, even if reading that group then failed.
     */
    public final boolean applyDto(LayerDto dto, blob.layer2.LayerItemFactory mixerCache, blob.dca.DcaManager dcaManager,
                               blob.mixsession.MixerBase<?> mixerHost) {
        name = dto.name;
        LayerContext ls = state;
        ls.channelIndex = dto.colorMode;
        ls.layerSource = blob.pref.ValueHolder.createNumeric(dto.color, mixerHost.routing.colorCurve);
        ls.enabled = dto.visible;
        boolean anyGroupRestored = false;
        for (LayerItemDto idto : dto.items) {
            // Type 2 restores as a placeholder with an empty channel reference, keeping its slot
            // position.
            if (idto.type == 2) {
                add(new blob.layer2.UnknownLayerItem(new ChannelRef(-1, 0)));
                continue;
            }
            if (idto.type == 1) {
                anyGroupRestored = true;
                // Type 1 holds a whole DCA group in extra; a new group is made and filled from it,
                // and on a read error no item is added.
                blob.dca.DcaChannel group = dcaManager.createGroup();
                try {
                    group.readFrom(idto.extra, mixerHost);
                    add(blob.layer2.LayerItemFactory.createFor(group));
                } catch (blob.devson.DevsonException ignored) {
                }
            } else {
                ChannelRef ref = idto.channelRef;
                if (ref == null) continue;
                // Type -2 points to an existing DCA group by its index in the manager's list; an
                // index out of range drops the entry.
                if (ref.topLevelChannelType == -2) {
                    int ch = ref.offset;
                    ArrayList<blob.dca.DcaChannel> groups = dcaManager.groups;
                    if (ch >= 0 && ch < groups.size()) {
                        add(blob.layer2.LayerItemFactory.createFor(groups.get(ch)));
                        continue;
                    } else {
                        continue;
                    }
                }


                blob.layer2.LayerItem newItem = mixerCache.create(idto.mixId, ref);
                applyItem(newItem, idto.extra);
                add(newItem);
            }
        }
        return anyGroupRestored;
    }

    /**
     * Empty hook called for each restored plain channel; ListLayer overrides it to restore
     * colours.
     */
    public void applyItem(blob.layer2.LayerItem item, blob.devson.DevsonObject extra) {
    }
}
