/*
 * Builds the routing model for one mixer. The constructor fills routes with selectable sources and
 * inputPorts with level-source strips, the last group holding each effect rack's two inputs;
 * groupsAt and levelGroups return these lists directly, while the other option lists are built
 * fresh on each call from console.model buses. bindingTableFor and onRouteChanged work as a pair:
 * the second rebuilds the first's table to resolve a (proc, slot) choice, then writes values into
 * one effect module's FX strips and its FX return strip. rebind hands linked-channel routing to a
 * LinkPlanner.
 */
package blob.sourcemux;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.source4.SourceRoutingTable;
import blob.dynamics2.InsertEffect;
import blob.effects16.EffectTypeAdapter;
import blob.adapter2.EqBandAdapter;
import blob.patching.RoutingFactory;
import blob.format.SerialHelper;
import blob.launcher.ComponentFactory;
import blob.linking.LinkPlanner;
import blob.mixer11.MixerApp;
import blob.mixer20.BaseChannel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.rack.RackBase;
import blob.binding6.BindingTable;
import blob.binding6.BindingTable;
import blob.routing.ModuleFactory;
import blob.routing13.Binding;
import blob.routing13.ConnectorType;
import blob.routing13.Match;
import blob.routing13.GroupList;
import blob.routing13.IndexPair;
import blob.routing13.LevelSource;
import blob.routing13.RoutingView;
import blob.routing13.ConsoleRouting;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;

import java.util.ArrayList;

/**
 * Describes this mixer's routing. routes lists selectable sources, inputPorts the input strips,
 * and entries the physical outputs.
 */
public final class MultiplexerModule extends ConsoleRouting.Base<MixerBase<?>>
{
	/**
	 * Number of Local input strips; the number of Local route sources comes from localCount
	 * instead.
	 */
	public final int channelCount;
	
	public final MixerApp console;
	
	/**
	 * Built once in the constructor; channelGroupsOf shares these group objects, so a change to
	 * one shows in both lists.
	 */
	public final GroupList<SignalSource> routes;
	
	/**
	 * SignalSourceMultiplexer attaches its balance listeners to the strips present when it is
	 * constructed, so this list must be complete by then.
	 */
	public final GroupList<LevelSource> inputPorts=new GroupList<>();
	
	/**
	 * Reads console.channels, console.effects.modules and console.model.fxReturnBus, so the mixer
	 * must have them set up before this runs.
	 */
	public MultiplexerModule (int localCount,int channelCount,MixerApp mixer)
	{
		super(mixer);
		this.console=mixer;
		this.channelCount=channelCount;
		GroupList<SignalSource> groups=new GroupList<SignalSource>();
		SignalGroup< SignalSource> group1=new SignalGroup<>("None",0,null);
		SignalSource none=new SignalSource(0,"None");
		none.special=true;
		none.copyFlag=true;
		group1.items.add(none);
		groups.addGroup(group1);
		SignalGroup< SignalSource> group2=new SignalGroup<>("Local",1,"Lcl");
		// Local sources take indices 0 to localCount - 1 with labels counted from 1, e.g.
		// localCount 16 gives indices 0..15 labelled 1 to 16.
		int index1=0;
		for(int i=0;i < localCount;++i)
			group2.items.add(new SignalSource(index1++,SerialHelper.pad2(i + 1)));
		// The stereo returns use fixed indices whatever localCount is: St 1 L/R get 32 and 33, St
		// 2 L/R get 34 and 35, and Talk takes 36.
		int index2=32;
		for(int i=1;i <= 2;++i)
		{
			String prefix="St " + i;
			int slot1=index2++;
			group2.items.add(new SignalSource(slot1,prefix + " L"));
			int slot2=index2++;
			group2.items.add(new SignalSource(slot2,prefix + " R"));
		}
		SignalSource talkback=new SignalSource(36,"Talk");
		talkback.special=true;
		group2.items.add(talkback);
		groups.addGroup(group2);
		SignalGroup< SignalSource> group3=new SignalGroup<>("SLink",2,"SL");
		// SLink offers 128 sources and USB and Dante 32 each, each indexed from 0 within its own
		// group.
		for(int i=0;i < 128;++i)
			group3.items.add(new SignalSource(i,SerialHelper.pad2(i + 1)));
		// group3 to group5 reach this method only through wrapList. Only group6 gets its
		// own addGroup call at the end.
		SignalGroup< SignalSource> group4=ModuleFactory.wrapList(groups,group3,"USB",3,"USB");
		for(int i=0;i < 32;++i)
			group4.items.add(new SignalSource(i,SerialHelper.pad2(i + 1)));
		SignalGroup< SignalSource> group5=ModuleFactory.wrapList(groups,group4,"Dante",4,"Dante");
		for(int i=0;i < 32;++i)
			group5.items.add(new SignalSource(i,SerialHelper.pad2(i + 1)));
		// SigGen gets id 18, which channelGroupsOf filters out.
		SignalGroup< SignalSource> group6=ModuleFactory.wrapList(groups,group5,"SigGen",18,null);
		SignalSource sigGen=new SignalSource(0,"SigGen");
		sigGen.special=true;
		group6.items.add(sigGen);
		groups.addGroup(group6);
		routes=groups;
		// Input groups use ids 1, 3, 4, 5, 6 and 22, not the route ids for the same names (Local
		// 1, SLink 2, USB 3, Dante 4), so an id only makes sense against the list it came from.
		SignalGroup< LevelSource> srcGroup0=new SignalGroup<>("Local",1,"Lcl");
		srcGroup0.expanded=true;
		for(int j=0;j < this.channelCount;j=j + 1)
		{
			LevelSource localGroups=LevelSource.createWithValues(j,0,0,SerialHelper.pad2(j + 1));
			srcGroup0.items.add(localGroups);
		}
		registerGroup(srcGroup0,"lcl");
		inputPorts.addGroup(srcGroup0);
		SignalGroup< LevelSource> srcGroup1=new SignalGroup<>("SLink",3,"SL");
		srcGroup1.expanded=true;
		for(int j=0;j < 128;j++)
		{
			LevelSource localGroups=LevelSource.createWithValues(j,0,0,SerialHelper.pad2(j + 1));
			srcGroup1.items.add(localGroups);
		}
		registerGroup(srcGroup1,"slink");
		inputPorts.addGroup(srcGroup1);
		SignalGroup< LevelSource> srcGroup2=new SignalGroup<>("USB",4,"USB");
		srcGroup2.expanded=true;
		for(int j=0;j < 32;j++)
		{
			// Unlike Local and SLink strips, which start at (0, 0), USB and Dante strips start at
			// (10, j), e.g. USB strip 5 gets (10, 5).
			LevelSource localGroups=LevelSource.createWithValues(j,10,j,SerialHelper.pad2(j + 1));
			srcGroup2.items.add(localGroups);
		}
		registerGroup(srcGroup2,"usb");
		inputPorts.addGroup(srcGroup2);
		SignalGroup< LevelSource> srcGroup3=new SignalGroup<>("Dante",5,"Dante");
		srcGroup3.expanded=true;
		for(int j=0;j < 32;j++)
		{
			LevelSource localGroups=LevelSource.createWithValues(j,10,j,SerialHelper.pad2(j + 1));
			srcGroup3.items.add(localGroups);
		}
		registerGroup(srcGroup3,"dante");
		inputPorts.addGroup(srcGroup3);
		// Group 6 has no name. onRouteChanged finds FX return strips in it by their channel number,
		// so the returns must stay in this group.
		SignalGroup< LevelSource> srcGroup4=new SignalGroup<>("",6,null);
		// Adds one strip per channel with at least one tap, indexed by the channel's own index and
		// seeded from the first source binding of its first tap, which must exist.
		for(ProcessorModule module : console.channels)
		{
			if(module.settings.taps.length > 0)
			{
				Binding[] sources=module.settings.taps[0].sources;
				Binding binding=sources[0];
				srcGroup4.items.add(new LevelSource(module.channelState.index,binding.sourceChannel(),binding.sourceGroup(),""));
			}
		}
		for(ProcessorModule channel : console.getChannelsOf(console.model.fxReturnBus))
		{
			srcGroup4.items.add(LevelSource.createWithValues(channel.channelState.index,0,0,""));
		}
		// Holds two entries per effect module, rackOne then rackTwo, so module n sits at items 2n
		// and 2n+1. levelGroupAt and groupAt depend on this order.
		SignalGroup< LevelSource> localGroups=ModuleFactory.wrapList(inputPorts,srcGroup4,"FX",22,null);
		localGroups.pinned=true;
		for(EffectModule module : console.effects.modules)
		{
			// The cast needs every effect module to be a RackBase.
			RackBase effect=(RackBase)module;
			localGroups.items.add(effect.rackOne);
			localGroups.items.add(effect.rackTwo);
		}
		registerGroup(localGroups,"fxIn");
		inputPorts.addGroup(localGroups);
	}
	
	@Override
	public final RoutingView.Option[] options ()
	{
		return new RoutingView.Option[]{new RoutingView.Option(0,"Input")};
	}
	
	@Override
	public final void rebind (InsertEffect insertgroup,Binding[] sources,final Binding dryFader,Binding returnFader)
	{
		// A new planner is built per call, with actions under keys 0, 20 and 22 and LinkRefresher
		// as fallback; insertgroup is not used.
		final LinkPlanner planner=new LinkPlanner();
		planner.addAction(0,new LinkPlanner.LinkAction());
		planner.addAction(20,new StereoLinkRouter());
		planner.addAction(22,new SourceRouter());
		planner.addFallbackAction(new LinkRefresher(this));
		planner.apply(sources,dryFader,returnFader,this);
	}
	
	@Override
	public final RoutingView.Entry[] entries ()
	{
		// The last number of each entry equals the id of the inputPorts group of the same name:
		// Local 1, SLink 3, Dante 5, USB 4.
		return new RoutingView.Entry[]{new RoutingView.Entry("Local Out",0,ConnectorType.XLR_OUT,1),
		new RoutingView.Entry("SLink Out",1,ConnectorType.ETHERCON,3),new RoutingView.Entry("Dante",2,ConnectorType.ETHERNET,5),
		new RoutingView.Entry("USB Out",3,ConnectorType.USB_B,4)};
	}
	
	public final GroupList<SignalSource> buildReturnRoutes ()
	{
		// Builds a new list each call: Mix (id 16) from the mix bus, then Direct out (id 10) with
		// input-bus sources followed by aux-bus ones.
		GroupList<SignalSource> groups=new GroupList<>();
		SignalGroup< SignalSource> group1=new SignalGroup<>("Mix",16,null);
		SourceBuilder.addSources(group1,console,console.model.mixBus);
		groups.addGroup(group1);
		SignalGroup< SignalSource> group2=new SignalGroup<>("Direct out",10,null);
		SourceBuilder.addSources(group2,console,console.model.inputBus);
		SourceBuilder.addSources(group2,console,console.model.auxBus);
		groups.addGroup(group2);
		return groups;
	}
	
	@Override
	public final SignalGroup<LevelSource> groupAt (int channelSize,int slot)
	{
		// Returns a new one-item group with the FX group's name and id and only item channelSize *
		// 2, the first strip of that effect module, e.g. channelSize 1 gives item 2; slot is not
		// used.
		SignalGroup< LevelSource> group1=inputPorts.findGroupById(22);
		SignalGroup< LevelSource> group2=new SignalGroup(group1.name,group1.id,null);
		LevelSource channel=group1.items.get(channelSize * 2);
		group2.items.add(channel);
		return group2;
	}
	
	@Override
	public final GroupList<SignalSource> groupsAt (int channelIndex)
	{
		return routes;
	}
	
	@Override
	public final IndexPair defaultPair()
	{
		// bindingTableFor uses first as a group id, so 0 selects the "None" route group.
		return new IndexPair(0,0);
	}
	
	@Override
	public final GroupList<SignalSource> channelGroupsOf (ProcessorModule channel)
	{
		// Copies references to every route group except SigGen (id 18), then appends a new FX
		// group (id 20).
		GroupList<SignalSource> groups=new GroupList<>();
		for(SignalGroup< SignalSource> group : routes.groups)
		{
			if(group.id != 18)
			{
				groups.addGroup(group);
			}
		}
		SignalGroup< SignalSource> group=new SignalGroup<>("FX",20,null);
		final ArrayList<Effect> effects=console.effects.effects;
		for(int i=0;i < effects.size();i++)
		{
			// Rack sources are indexed i * 2, so Rack 1 is 0 and Rack 2 is 2, and each carries a
			// span on its effect.
			SignalSource src=new SignalSource(i * 2,"Rack " + (i + 1));
			src.groupRef=new SignalSource.Span(effects.get(i),0);
			src.special=true;
			group.items.add(src);
		}
		groups.addGroup(group);
		if(channel.channelState.active)
		{
			return groups.withStereoPairs();
		}
		return groups;
	}
	
	/**
	 * Priority 1 marks the Insert option, which onRouteChanged handles separately. The FX send
	 * option exists only while sendIndex is below the fxSends count.
	 */
	@Override
	public final BindingTable bindingTableFor (EffectModule fxGroup)
	{
		final BaseChannel fxState=console.model.fxSendBus;
		// The module's size picks its send: send n is console.channels[fxSendBus.offset + n], e.g.
		// offset 40 and size 2 gives channel 42.
		final int sendIndex=fxGroup.getSize();
		final int slotOffset=defaultPair().first;
		final SignalGroup< SignalSource> routeGroup=routes.findGroupById(slotOffset);
		final GroupList<SignalSource> noneGroups=new GroupList<>();
		noneGroups.addGroup(routeGroup);
		// With a free send the options are None, FX send, Mix->Return, Insert; without one FX send
		// is left out, so the later options move up one place.
		if(sendIndex < fxState.count)
		{
			final blob.binding6.Binding noneOption=new blob.binding6.Binding("None",noneGroups,0);
			final GroupList<SignalSource> fxSources=new GroupList<>();
			SignalGroup< SignalSource> sendGroup=new SignalGroup<>("FX Send",19,null);
			final ProcessorModule source=console.channels[console.model.fxSendBus.offset + sendIndex];
			SignalSource fxSource=SignalSource.createFromSource(source.channelState.index,source);
			sendGroup.items.add(fxSource);
			fxSources.addGroup(sendGroup);
			final blob.binding6.Binding fxOption=new blob.binding6.Binding("FX send",fxSources,2);
			final GroupList<SignalSource> returnSourcs=buildReturnRoutes();
			final blob.binding6.Binding retOption=new blob.binding6.Binding("Mix->Return",returnSourcs,2);
			final GroupList<SignalSource> outSources=groupsOf(22);
			final blob.binding6.Binding outOption=new blob.binding6.Binding("Insert",outSources,1);
			final blob.binding6.Binding[] options={noneOption,fxOption,retOption,outOption};
			return new BindingTable(options);
		} else
		{
			final blob.binding6.Binding noneOption=new blob.binding6.Binding("None",noneGroups,0);
			final GroupList<SignalSource> sources=buildReturnRoutes();
			final blob.binding6.Binding retOption=new blob.binding6.Binding("Mix->Return",sources,2);
			final GroupList<SignalSource> outSources=groupsOf(22);
			final blob.binding6.Binding outOption=new blob.binding6.Binding("Insert",outSources,1);
			final blob.binding6.Binding[] options={noneOption,retOption,outOption};
			return new BindingTable(options);
		}
	}
	
	/**
	 * The table is rebuilt here so that (proc, slot) resolves against the same option order
	 * bindingTableFor produces.
	 */
	@Override
	public final void onRouteChanged (EffectModule module,final int outIndex,final int proc,final int slot)
	{
		final int channelSize=module.size;
		final int selectedIndex=module.selected;
		// The FX strip pair of this module; levelGroupAt ignores the slot argument.
		final SignalGroup< LevelSource> targetChannel=levelGroupAt(channelSize,selectedIndex);
		final BindingTable table=bindingTableFor(module);
		final blob.binding6.Binding routeBinding=table.find(proc,slot).first;
		// Insert is set through its handler and leaves the strips alone.
		if(routeBinding.priority == 1)
		{
			setRoute(module,outIndex,slot,proc,routeBinding.handler);
			return;
		}
		clearRoute(module,outIndex,groupsOf(22),null);
		for(LevelSource source : targetChannel.items)
		{
			// The non-null caller makes SignalSourceMultiplexer's balance listeners send the
			// change on the network; level is set first because those listeners read both values
			// from the strip.
			source.level.set(proc,this);
			source.balance.set(slot,this);
		}
		// The return channel sits at fxReturnBus.offset plus the module size, and its strip is
		// looked up in group 6.
		int channelIndex=console.channels[console.model.fxReturnBus.offset + module.getSize()].channelState.index;
		Match<LevelSource> portRef=inputPorts.findAtInGroup(channelIndex,6);
		// proc 0 resets the return strip to (0, 0); any other proc gives (20, size * 2), e.g.
		// module size 3 gives (20, 6).
		if(proc == 0)
		{
			portRef.item.level.set(0,this);
			portRef.item.balance.set(0,this);
		} else
		{
			portRef.item.level.set(20,this);
			portRef.item.balance.set(module.size * 2,this);
		}
	}
	
	@Override
	public final GroupList<SignalSource> groupsOf (int index)
	{
		// A local list that hides the routes field.
		final GroupList<SignalSource> routes=new GroupList<>();
		// Index 22 returns a separate layout: input-bus then aux-bus sources in one group, then
		// mix, matrix and main groups, all sharing one holder and mapper.
		if(index == 22)
		{
			final GroupList<SignalSource> groups=new GroupList<>();
			final ComponentFactory factory=new ComponentFactory(10);
			final SourceBuilder.HandlerHolder holder=new SourceBuilder.HandlerHolder(factory);
			final SourceBuilder.MappingHandler mapper=new SourceBuilder.MappingHandler(0);
			SignalGroup< SignalSource> group=SourceBuilder.createGroup(5,console.model.inputBus);
			SourceBuilder.addSourcesFull(group,console,console.model.inputBus,false,false,holder,mapper);
			SignalGroup< SignalSource> group2=SourceBuilder.createGroup(5,console.model.auxBus);
			SourceBuilder.addSourcesFull(group2,console,console.model.auxBus,false,false,holder,mapper);
			group.items.addAll(group2.items);
			groups.addGroup(group);
			group=SourceBuilder.createGroup(11,console.model.mixBus);
			SourceBuilder.addSourcesFull(group,console,console.model.mixBus,false,false,holder,mapper);
			groups.addGroup(group);
			group=SourceBuilder.createGroup(11,console.model.matrixBus);
			SourceBuilder.addSourcesFull(group,console,console.model.matrixBus,false,false,holder,mapper);
			groups.addGroup(group);
			group=SourceBuilder.createGroup(11,console.model.mainBus);
			SourceBuilder.addSourcesFull(group,console,console.model.mainBus,false,false,holder,mapper);
			groups.addGroup(group);
			return groups;
		} else
		{
			// Every other index gets the same groups; the value of index plays no further part.
			SignalGroup<SignalSource> noneGroup=new SignalGroup("None",0,null);
			SignalSource none=new SignalSource(0,"None");
			none.special=true;
			none.copyFlag=true;
			noneGroup.items.add(none);
			routes.addGroup(noneGroup);
		}
		SignalGroup<SignalSource> group2 = RoutingFactory.createLabeledList("Direct out",10,"IP",routes);
		SourceBuilder.addSourcesDefault(group2,console,console.model.inputBus,new EffectTypeAdapter(12));
		SignalGroup< SignalSource> group3 = RoutingFactory.createLabeledList("Mix out",16,"Mix",routes);
		SourceBuilder.addSourcesDefault(group3,console,console.model.mixBus,new EffectTypeAdapter(12));
		SourceBuilder.addSourcesDefault(group3,console,console.model.matrixBus,new EffectTypeAdapter(12));
		SourceBuilder.addSourcesDefault(group3,console,console.model.mainBus,new EffectTypeAdapter(12));
		SignalGroup< SignalSource> group4 = RoutingFactory.createLabeledList("FX Rtn",20,null,routes);
		SourceBuilder.addSourcesDefault(group4,console,console.model.fxReturnBus,new EqBandAdapter(13));
		// Monitor sources use fixed indices 0, 1 and 5.
		SignalGroup< SignalSource> group5=new SignalGroup<>("Monitor",17,"");
		routes.addGroup(group5);
		SignalSource pfl1=new SignalSource(0,"PAFL L");
		group5.items.add(pfl1);
		SignalSource pfl2=new SignalSource(1,"PAFL R");
		group5.items.add(pfl2);
		SignalSource tb=new SignalSource(5,"TB");
		group5.items.add(tb);
		SignalGroup< SignalSource> group6=new SignalGroup<>("Ins",5,null);
		// Ins and InsR are filled from the same insert table, with last argument 0 and 1.
		SourceRoutingTable.addInsertSources(group6,console,0);
		routes.addGroup(group6);
		SignalGroup< SignalSource> group7=new SignalGroup<>("InsR",6,null);
		SourceRoutingTable.addInsertSources(group7,console,1);
		routes.addGroup(group7);
		return routes;
	}
	
	@Override
	public final GroupList<LevelSource> levelGroups ()
	{
		return inputPorts;
	}
	
	@Override
	public final SignalGroup<LevelSource> levelGroupAt(int channelSize,int slot)
	{
		// Works like groupAt but holds both strips of effect module channelSize, items 2n and
		// 2n+1, e.g. channelSize 2 gives items 4 and 5. The strips are shared, not copied, so
		// writing to them updates inputPorts.
		SignalGroup< LevelSource> group1=inputPorts.findGroupById(22);
		SignalGroup< LevelSource> group2=new SignalGroup(group1.name,group1.id,null);
		LevelSource left=group1.items.get(channelSize * 2);
		group2.items.add(left);
		LevelSource right=group1.items.get(channelSize * 2 + 1);
		group2.items.add(right);
		return group2;
	}
}
