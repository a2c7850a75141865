/*
 * Builds routing groups for the mixer: fixed stereo pairs, send groups for an effect list whose
 * left and right levels are bound to slots resolved by label, and a single level source kept in
 * step with a slot through a codec. The slots it resolves are registered with the mixer's
 * scheduler or the base registry.
 */
package blob.console10;

import blob.binding.Effect;
import blob.channel11.EqDefaults;
import blob.dm7.MixerDevice;
import blob.dispatch2.Registry;
import blob.dynamics2.DynamicsBase;
import blob.handlers.ParamFactory;
import blob.d5.Holder;
import blob.io.IoRouting;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;
import blob.routing13.LevelSource;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SlotUpdater;
import blob.routing13.ValueCombiner;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RoutingSetupFactory
    extends DynamicsBase<ChannelRoutingProvider, MixerDevice>
{
public RoutingSetupFactory( MixerDevice _mixer )
{ super(_mixer); }
/**
 * Adds 16 pairs with ids n*16 and n*16+1. The right label uses n after appendSum has advanced it,
 * so the first pair gets ids 0 and 1 and a right label made of prefix, 1 and R.
 */
public static void addStereoPairs
( SignalGroup group, String prefix ) {
    ArrayList results = group.items;
    int n = 0;
    // appendSum returns the next channel number, which also advances the loop
    while( n < 16 ) {
        int base = n * 16;
        StringBuilder sb = EqDefaults.builderOf(prefix);
        n = ParamFactory.appendSum( n, 1, sb, "L" );
        String s = sb.toString();
        SignalSource source
            = new SignalSource(base, s);
        results.add( source );
        source = new SignalSource
            ( base+1,
              prefix + n + "R" );
        results.add( source );
    }
}

    public interface LabelProvider
    {
        /**
         * channel is 0 for the left label and 1 for the right, and index is the effect's position
         * in its list.
         */
        String labelFor(int offset, int index, int channel);
    }


/**
 * Names the group after the last secondary-list holder whose code equals effectId, and returns
 * null if none match. Each effect then gets a left and a right LevelSource bound to slots resolved
 * from labelFor, with Spans 0 and 1 like those findChannelIndex matches. In group "X", effect 0
 * yields "X 1 L" and "X 1 R".
 */
public final SignalGroup<LevelSource> buildSendGroup(int effectId, int offset, int groupType,
                                                     LabelProvider labels ) {
    ArrayList effectGroups
        = mixer.effects.getSecondaryList();
    SignalGroup group = null;
    for( Iterator iter = effectGroups.iterator();
         iter.hasNext(); ) {
        Holder eg = (Holder) iter.next();
        if (eg.code == effectId) {
            group = new SignalGroup
                ( (String) eg.getValue(), groupType, null );
        }
    }
    if (group == null)
        return null;
    ArrayList<SignalSource> channels = group.items;
    group.pinned = true;
    Registry dispatcher = mixer.scheduler;
    List effectList = mixer.effects.getEffectList(effectId);
    for( int i = 0; i < effectList.size(); i++ ) {
        Effect effect = (Effect) effectList.get(i);
        String leftLabel = labels.labelFor( offset, i, 0 );
        Slot leftSlot
            = (mixer.dataSource.resolve
               ( 0, leftLabel ) );
        dispatcher.put( leftSlot );
        String rightLabel = labels.labelFor( offset, i, 1 );
        Slot rightSlot
            = (mixer.dataSource.resolve( 0, rightLabel ));
        dispatcher.put( rightSlot );
        LevelSource lq
            = new LevelSource
            ( leftSlot, null,
              group.name + " " + (i + 1) + " L" );
        lq.groupRef = new SignalSource.Span(effect, 0);
        channels.add( lq );
        lq = new LevelSource
            ( rightSlot, null,
              group.name + " " + (i + 1) + " R" );
        lq.groupRef = new SignalSource.Span(effect, 1);
        channels.add( lq );
    }
    return group;
}

/**
 * Resolves and registers the slot for key, then links it both ways with two holders that start at
 * 0. The slot's listener updates gain and source, and a listener on source combines both back into
 * the slot.
 */
public final LevelSource createBusPair( String key, String label )
{
    Slot slot
        = (paramFactory.resolve( 0, key ));
    registry.put( slot );
    ValueHolder source = new ValueHolder<>( Integer.valueOf( 0 ) );
    ValueHolder gain = new ValueHolder<>( Integer.valueOf( 0 ) );
    slot.addListener( new SlotUpdater
              ( IoRouting.CODEC, gain, source )
          );
    source.addListener( new ValueCombiner
                ( IoRouting.CODEC, gain, source, slot )
            );
    LevelSource result = new LevelSource( source, gain, label );
    return result;
}


}
