/*
 * Effect module that keeps its host, a slot count that getSize returns, an exported parameter
 * array and two level sources. The first source is labelled "Rack " plus id + 1, so id 0 gives
 * "Rack 1"; the second joins the same number with "Rack " and "R". Both take their channel from
 * the overridable channelBase, which here returns the group index and ignores the channel index.
 */
package blob.rack;

import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.items.ThemeSupport;
import blob.mixsession.MixerBase;
import blob.param2.EffectFactory;
import blob.propertytree.ExportedProperty;
import blob.routing13.LevelSource;
import blob.routing13.SignalSource;
import blob.binding7.Slot;

/**
 * Effect module with two level sources labelled after the rack number.
 */
public abstract class RackBase<C extends MixerBase<?>> extends EffectModule {

    public final C host2;
    public final int slotCount;

    @ExportedProperty
    public final EffectFactory[] params2;

    public Slot<Float> gainParam;
    public final LevelSource rackOne;
    public final LevelSource rackTwo;

    public RackBase(EffectRack<?> rack, int id, int slotCount, EffectFactory[] params, C host) {
        super(rack, id);
        this.host2 = host;
        this.slotCount = slotCount;
        this.params2 = params;

        // Two entries are allocated before the two level sources are built.
        allocate(2);
        rackOne = LevelSource.createWithValues(channelBase(id, 0), 0, 0, "Rack " + (id + 1));
        rackOne.groupRef = new SignalSource.Span(id, 0);

        rackTwo = LevelSource.createWithValues(channelBase(id, 1), 0, 0, ThemeSupport.join(id + 1, "Rack ", "R"));
        rackTwo.groupRef = new SignalSource.Span(id, 1);
    }

    @Override
    public final int getSize() {
        return slotCount;
    }

    public int channelBase(int groupIndex, int channelIndex) {
        return groupIndex;
    }
}
