/*
 * Supplies the source table for a selector insert. It starts with a "None" group holding one
 * source with id 0 and copyFlag set, then adds an FX group and a Multiband Comp group filled from
 * the host's effect lists 0 and 1. Each added source carries a Span naming its effect and
 * sub-slot.
 */
package blob.routing19;

import blob.dynamics2.FactoryChannel;
import blob.dynamics2.InsertEffect;
import blob.patching.RoutingFactory;
import blob.mixsession.MixerBase;
import blob.model.TypedKey;
import blob.module.ProcessorModule;
import blob.routing13.GroupList;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.strips4.ChannelStrip;
import blob.text.Strings;

public final class MixerSourceList extends FactoryChannel<InsertEffect [], ChannelStrip<?>> {

    protected MixerSourceList() {
        super( null );
    }

    public static final TypedKey<String> NAME_LIST = new TypedKey<>( String.class, "rs" );


    public static final class MixerSourceSelector extends InsertEffect {


        public MixerSourceSelector( ProcessorModule owner, MixerBase host ) {
            super( owner, host );
        }

        @Override
        public void onUpdate( Object arg0 ) {
        }


        @Override
        public GroupList<SignalSource> getSlotTable() {
            GroupList<SignalSource> slotTable = new GroupList<>();
            SignalGroup<SignalSource> group = new SignalGroup<>( "None", 0, null );
            var none = new SignalSource( 0, "None" );
            none.copyFlag = true;
            group.sources.add(none);
            slotTable.addGroup(group);

            // Effect list 0 gives four sources per effect and list 1 gives one; each is placed in
            // the group returned by RoutingFactory.createLabeledList.
            addSourceItems(0, RoutingFactory.createLabeledList("FX", 9, null, slotTable), "Rack ", 4);
            addSourceItems(1, RoutingFactory.createLabeledList("Multiband Comp", 10, null, slotTable), "MB ", 1);

            return slotTable;
        }

        /**
         * Adds one source per effect, or `channels` sources per effect when channels exceeds 1,
         * with ids numbered from 0 within this call. Names use the effect offset plus one: with
         * prefix "Rack " and 4 channels, an effect at offset 2 yields "Rack 3 S1" to "Rack 3 S4",
         * and with prefix "MB " and 1 channel it yields "MB 3".
         */
        public void addSourceItems(int groupIndex, SignalGroup<SignalSource> group, String prefix, int channels) {
            var list = group.sources;
            int item = 0;
            for (var g : host.effects.getEffectList(groupIndex)) {
                if (channels > 1) {
                    for (int i = 0; i < channels; i++) {
                        var source = new SignalSource( item++, Strings.builderOf(prefix).append( g.getOffset() + 1 ).append( " S" ).append( i + 1 ).toString());
                        source.groupRef = new SignalSource.Span(g, i);
                        list.add(source);
                    }
                } else {
                    var source = new SignalSource( item++, Strings.builderOf(prefix).append( g.getOffset() + 1 ).toString());
                    source.groupRef = new SignalSource.Span(g, 0);
                    list.add(source);
                }
            }
        }

    }
}
