/*
 * Supplies a console's routing view: one input option, four output entries, and the lists of
 * signal sources a route can choose from. groupsOf builds insert points for four buses, plus bus
 * outputs, monitor, cue, surround, talkback and direct-out groups, from the owner's settings model
 * and channels. It then appends groups taken from inputRoutes by id. addSourceGroups builds
 * effect-rack groups whose entries carry a Span to their effect, and findChannelIndex rebuilds
 * those groups to turn a span back into a packed source id. Effect and insert source ids put a
 * 24-bit group id above an 8-bit slot byte.
 */
package blob.console10;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.channel11.EqDefaults;
import blob.dm7.MixerDevice;
import blob.dynamics2.InsertEffect;
import blob.handlers.ParamFactory;
import blob.dm7settings.SettingsModel;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.routing.ModuleFactory;
import blob.routing13.ConnectorType;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.RoutingView;
import blob.routing13.ConsoleRouting;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.text.Strings;
import blob.e4.Pair2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChannelRoutingProvider
    extends ConsoleRouting.Base<MixerDevice>
{
/**
 * groupsAt returns this unchanged for any port index, and groupsOf reads groups from it by id, so
 * it must be set before groupsOf runs.
 */
public GroupList<SignalSource>        inputRoutes;
/**
 * Returned unchanged by levelGroups.
 */
public GroupList<LevelSource>         outputRoutes;

public ChannelRoutingProvider( MixerDevice _mgr )
{ super(_mgr); }

@Override
public final RoutingView.Option[] options()
{
    RoutingView.Option[] ports = { new RoutingView.Option( 0, "Input" ) };
    
    return ports;
}
@Override
public final RoutingView.Entry[] entries()
{
    // Four output entries with indexes 0 to 3, each pairing a display name with a connector type
    // and a further number.
    RoutingView.Entry[] ports = {
        new RoutingView.Entry( "OMNI/AES Out", 0, ConnectorType.XLR_OUT, 7 ),
        new RoutingView.Entry( "Dante Out", 1, ConnectorType.ETHERCON,  8 ),
        new RoutingView.Entry( "USB Out",   2, ConnectorType.USB_B,     9 ),
        new RoutingView.Entry( "PY Out",    3, ConnectorType.EXPANSION_CARD, 10 ),
    };
    
    return ports;
}
@Override
public final GroupList<LevelSource> levelGroups()
{ return outputRoutes; }
@Override
public final GroupList<SignalSource> groupsAt( int portIndex )
{ return inputRoutes; }

@Override
public final ProcessorModule processorAt( EffectModule effectModule )
{ return null; }
@Override
public final ProcessorModule findSlotModule
    ( EffectModule effects, LevelSource insert )
{
    return null;
}

public final ArrayList inputChannels = new ArrayList<>();
public final ArrayList outputChannels = new ArrayList<>();

/**
 * Adds one source per name for each bank. Bank 0 gets the prefix "A:" and every later bank gets
 * "B:". The index is bank*16 plus the name's position, so bank 1 and name index 2 of {L,R,C} give
 * index 18, named "B:C". A bankCount of zero or less adds nothing.
 */
public static void addStereoChannels
(String[] names, SignalGroup<SignalSource> group, int bankCount)
{
    for( int grp = 0; grp < bankCount; grp++ ) {
        String prefix = grp==0? "A" : "B";
        for( int n = 0; n < names.length; n++ ) {
            String name = Strings.builderOf( prefix, ":" )
                .append( names[n] ).toString();
            
            group.items.add( new SignalSource( grp*16 + n, name ) );
        }
    }
};

/**
 * Builds a new GroupList on every call, and the order of the addGroup and wrapList calls below
 * fixes the order of the groups.
 */
@Override
public final GroupList<SignalSource> groupsOf( int flag )
{
    GroupList<SignalSource> result = new GroupList();
    
    // Insert groups come first, one for each bus of the settings model, and their ids become the
    // high bits of every insert source id that buildInsertGroup makes.
    result.addGroup( buildInsertGroup
                     ( 0x13c000, ((SettingsModel) owner.model).inputBus ) );
    result.addGroup( buildInsertGroup
                     ( 0x13e000, ((SettingsModel) owner.model).mixBus ) );
    result.addGroup( buildInsertGroup
                     ( 0x142000, ((SettingsModel) owner.model).mainBus ) );
    result.addGroup( buildInsertGroup
                     ( 0x140000, ((SettingsModel) owner.model).matrixBus ) );
    
    {
        // A one-entry group with id 0 gives routes an explicit "None" choice.
        SignalGroup group = new SignalGroup( "None", 0, null );
        SignalSource none = new SignalSource( 0, "None" );
        group.items.add( none );
        result.addGroup( group );
    }
    {
        // Mix, Matrix and Main are built as a chain. wrapList gets the finished group and returns
        // the group that the next entries go into, and only the last returned group is passed to
        // addGroup here. Ids step by 2*0x1000 (62, 64, 66).
        SignalGroup<SignalSource> group = new SignalGroup( "Mix", 62*0x1000, "MX" );
        {
            MixerBase mixer = owner;
            List buffers = MixerBase.channelsInRange
                ( ((SettingsModel) mixer.model).mixBus,
                  mixer.channels );
            Iterator iter = buffers.iterator();
            // Source indexes are positions in the bus range, starting at 0.
            for( int i = 0; iter.hasNext(); i++ ) {
                ProcessorModule bus = (ProcessorModule) iter.next();
                SignalSource source = SignalSource.createFromSource( i, bus );
                group.items.add( source );
            }
        }
        group = ModuleFactory.wrapList( result, group, "Matrix", 64*0x1000, "MT" );
        {
            MixerBase mixer = owner;
            List buffers = MixerBase.channelsInRange
                ( ((SettingsModel) mixer.model).matrixBus,
                  mixer.channels );
            Iterator iter = buffers.iterator();
            for( int i = 0; iter.hasNext(); i++ ) {
                ProcessorModule bus = (ProcessorModule) iter.next();
                SignalSource source = SignalSource.createFromSource( i, bus );
                group.items.add( source );
            }
        }
        group = ModuleFactory.wrapList
            ( result, group, "Main", 66*0x1000, "ST" );
        {
            MixerBase ctx = owner;
            // Main sources come from SourceBuilder with a ParamFactory built from 26, not from the
            // per-bus loop used for Mix and Matrix.
            SourceBuilder.addSourcesDefault
                ( group, ctx, ((SettingsModel) ctx.model).mainBus,
                  new ParamFactory( 26 ) );
        }
        result.addGroup( group );
    }
    {
        String monitorNames[] = { "L", "R", "C" };
        SignalGroup group = new SignalGroup( "Mon", 82*0x1000, "Mon" );
        // sizeClass is the bank count, so it decides whether only "A:" sources exist or "B:"
        // sources too. Mon-Pre gets the same names at id offset 0x300.
        addStereoChannels
            ( monitorNames, group, ((SettingsModel) owner.model).sizeClass );
        SignalGroup preGroup
            = ModuleFactory.wrapList(result, group, "Mon-Pre", 82*0x1000+0x300, "MonP");
        addStereoChannels
            ( monitorNames, preGroup, ((SettingsModel) owner.model).sizeClass );
        result.addGroup( preGroup );
    }
    {
        String cueNames[] = { "L", "R" };
        SignalGroup group = new SignalGroup( "Cue", 80*0x1000, "Cue" );
        addStereoChannels
            ( cueNames, group, ((SettingsModel) owner.model).sizeClass );
        result.addGroup( group );
    }
    {
        String surroundNames[] = { "L", "R", "C", "LFE", "Ls", "Rs",
                                   "A1", "A2", "A3", "A4", "A5", "A6" };
        SignalGroup<SignalSource> surround
            = new SignalGroup( "Surr. Mon", 96*0x1000, "SM" );
        ArrayList items = surround.items;
        for( int i = 0; i < surroundNames.length; i++ )
            items.add( new SignalSource( i, surroundNames[i] ) );

        // the pre group shares the same source entries
        surround = ModuleFactory.wrapList
            ( result, surround, "Surr. Mon Pre", 96*0x1000+0x300, "SMP" );
        surround.items.addAll( items );

        result.addGroup( surround );
    }
    {
        String[] names = { "L", "R", "C", "LFE", "Ls", "Rs" };
        SignalGroup group = new SignalGroup
            ( "Surr. Cue", 94*0x1000, "SCue" );
        for( int i = 0; i < names.length; i++ )
            group.items.add( new SignalSource( i, names[i] ) );
        // Talkback, id 86*0x1000 with no short name, is the group wrapList returns after the
        // six-channel surround cue group, and it holds a single "TB" source at index 0.
        SignalGroup talkback
            = ModuleFactory.wrapList(result, group, "Talkback", 86*0x1000, null);
        talkback.items.add( new SignalSource( 0, "TB" ) );
        result.addGroup( talkback );
    }
    {
        // One source for each input-bus channel, indexed by its position in the range.
        SignalGroup group = new SignalGroup( "Direct out", 60*0x1000+0x80, null );
        MixerBase ctx = owner;
        List buffers = MixerBase.channelsInRange
            ( ((SettingsModel) ctx.model).inputBus,
              ctx.channels );
        Iterator iter = buffers.iterator();
        for( int i = 0; iter.hasNext(); i++ ) {
            ProcessorModule bus = (ProcessorModule) iter.next();
            SignalSource source = SignalSource.createFromSource( i, bus );
            group.items.add( source );
        }
        result.addGroup( group );
    }
    {
        // Only the rack lookup is checked for null. The other lookups are added as returned.
        SignalGroup group = inputRoutes.findGroupById( 20*0x1000+16 );
        result.addGroup( group );
    }
    {
        SignalGroup<SignalSource> rack
            = inputRoutes.findGroupById( 22*0x1000+16 );
        if( rack != null )
            result.addGroup( rack );
    }
    {
        SignalGroup card
            = inputRoutes.findGroupById( 26*0x1000 );
        result.addGroup( card );
    }
    {
        SignalGroup aes
            = inputRoutes.findGroupById( 28*0x1000 );
        result.addGroup( aes );
    }
    {
        SignalGroup <SignalSource> dante
            = inputRoutes.findGroupById( 44*0x1000 );
        result.addGroup( dante );
    }
    return result;
}

/**
 * Adds nothing when the owner has no rack. Lists 3 to 6 each become a premium group only when
 * non-empty, with ids 16*8 apart from 102*0x1000. List 0 always becomes FX. List 1 always yields
 * two EQ groups of 16 pairs, so it must hold at least 32 effects, because entries 0 to 31 are read
 * by index.
 */
public final void addSourceGroups( GroupList<SignalSource> result  )
{
    EffectRack rack  = owner.effects;
    if( rack != null ) {
        {
            List buffers = rack.getEffectList( 3 );
            if( !buffers.isEmpty() ) {
                SignalGroup<SignalSource> source
                    = new SignalGroup( "Premium A", 102*0x1000, null );
                addPairedChannels( source, buffers, "Prem A ", 0, buffers.size());
                result.addGroup( source );
            }
        }
        {
            List buffers = rack.getEffectList( 4 );
            if( !buffers.isEmpty() ) {
                SignalGroup<SignalSource> source
                    = new SignalGroup( "Premium B", 102*0x1000+16*8, null );
                addPairedChannels( source, buffers, "Prem B ", 0, buffers.size() );
                result.addGroup( source );
            }
        }
        {
            List buffers = rack.getEffectList( 5 );
            if( !buffers.isEmpty() ) {
                SignalGroup<SignalSource> source
                    = new SignalGroup( "Premium C", 102*0x1000+16*16, null );
                addPairedChannels( source, buffers, "Prem C ", 0, buffers.size() );
                result.addGroup( source );
            }
        }
        {
            List buffers = rack.getEffectList( 6 );
            if( !buffers.isEmpty() ) {
                SignalGroup<SignalSource> source
                    = new SignalGroup( "Premium D", 102*0x1000+16*24, null );
                addPairedChannels( source, buffers, "Prem D ", 0, buffers.size() );
                result.addGroup( source );
            }
        }
        {
            SignalGroup<SignalSource> source
                = new SignalGroup( "FX", 108*0x1000, null );
            List buffers = rack.getEffectList( 0 );
            // Unlike the premium lists, FX is added even when list 0 is empty, which gives an
            // empty group.
            addPairedChannels( source, buffers, "FX ", 0, buffers.size() );
            result.addGroup( source );
        }
        {
            List buffers = rack.getEffectList( 1 );
            {
                SignalGroup<SignalSource> source
                    = new SignalGroup( "EQ 1-16", 104*0x1000, null );
                // Entries 0-15 go to id 104*0x1000 and entries 16-31 go to the group wrapList
                // returns, whose id is one higher. Each call stays within the 16 pairs whose slot
                // bytes differ.
                addPairedChannels( source, buffers, "EQ ", 0, 16 );
                source = ModuleFactory.wrapList
                    ( result, source, "EQ 17-32", 104*0x1000+1, null );
                addPairedChannels
                    ( source, buffers, "EQ ", 16, 16 );
                result.addGroup( source );
            }
        }
    }
}

/**
 * Adds a left and a right source for nCount effects, starting at index first. Pair n uses n*16 and
 * n*16+1 as the low byte, under the group id shifted left 8 bits. For group id 0x6c000 and n=1,
 * the ids are 0x6c00010 and 0x6c00011. Only n up to 15 gives distinct bytes, since 16*16 & 0xff is
 * 0. groupRef holds a Span of the effect with 0 for left and 1 for right, which findChannelIndex
 * matches later.
 */
public static void addPairedChannels
(SignalGroup group, List effects, String prefix,
 final int first, final int nCount)
{
    ArrayList list = group.items;
    for( int n = 0; n < nCount; n++ ) {
        int idx = first + n;
        
        Effect effect = (Effect) effects.get( idx );
        int slot = n * 16;
        int groupBits = (group.id & 0xffffff) << 8;
        StringBuilder sb
            = EqDefaults.builderOf(prefix);
        // appendSum writes the left label into sb and returns the next channel number, which the
        // right label reuses after the prefix.
        int number = ParamFactory.appendSum( idx, 1, sb, "L" );
        String s = sb.toString();
        SignalSource source = new SignalSource(slot & 0xff | groupBits, s);
        source.groupRef = new SignalSource.Span(effect, 0);
        list.add( source );
        source = new SignalSource
            ( slot + 1 & 0xff | groupBits,
              ( prefix + number + "R" ) );
        source.groupRef = new SignalSource.Span( effect, 1 );
        list.add( source );
    }
    
}


/**
 * Makes one source for each insert of each channel in the bus range, named "Ins A", "Ins B" and so
 * on by insert position. For kind 6, i=3 gives (3/2)*16 + 3%2 = 17, and other kinds use i. The id
 * is ((j*16+id) & 0xffffff) << 8 with v in the low byte, so id 0x13c000, j=1 and v=17 give
 * 0x13c01011. Each source keeps its channel module and a pair of the insert and 0.
 */
public final SignalGroup buildInsertGroup(int id, Bus bl )
{
    SignalGroup<SignalSource> results
        = new SignalGroup( bl.name, id, null );
    List buffers = MixerBase.channelsInRange( bl, owner.channels );
    for (int i = 0; i < buffers.size(); i++) {
        // stereo buses put each pair into one 16-wide slot
        int v = bl.kind == 6
            ? (i / 2) * 16 + (i % 2)
            : i;
        ProcessorModule bus = (ProcessorModule) buffers.get( i );
        InsertEffect[] inserts = bus.inserts;
        for (int j = 0; j < inserts.length; j++) {
            SignalSource src
                = new SignalSource
                ( (j * 16 + id & 0xffffff) << 8 | v & 0xff,
                  ("Ins " + (char) (65 + j)) );
            src.sourceRef = ((ProcessorModule) buffers.get( i ));
            src.slotValue = new Pair2( inserts[j], Integer.valueOf( 0 ) );
            results.items.add( src );
        }
    }
    return results;
}

/**
 * Rebuilds the effect-rack groups on every call and returns the first source whose groupRef has
 * the given start and end, as (group id & 0xffffff) << 8 | index & 0xff. This equals the id
 * addPairedChannels gave that source. Returns 0 when nothing matches or there is no rack.
 */
public final int findChannelIndex(int start, int end)
{
    GroupList results = new GroupList();
    addSourceGroups( results );
    Iterator iter = results.groups.iterator();
    while (iter.hasNext()) {
        SignalGroup group = (SignalGroup) iter.next();
        Iterator i = group.items.iterator();
        while (i.hasNext()) {
            SignalSource source = (SignalSource) i.next();
            if (source.groupRef != null && source.groupRef.start == start
                && source.groupRef.end == end)
                return (int) ((((long) group.id & 0xffffffL) << 8)
                              | ((long) source.index & 0xffL) );
        }
    }
    return 0;
}

}
