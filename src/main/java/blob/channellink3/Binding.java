/*
 * Filters setting paths for one numbered link slot and keeps a set of processor modules joined by
 * surround mixers. Conditions each pair a boolean slot with a filter, and accept rejects a path
 * when any enabled filter rejects it. refresh collects the channels of the given buses whose band
 * value equals slot into members. rebuild runs only while active and replaces the mixers in tasks
 * with one per member after the first. clearAll switches the binding off and tears the mixers
 * down, while refresh keeps the earlier active state across the rescan.
 */
package blob.channellink3;

import blob.console5.ByteArrayCodec;
import blob.channel11.EqDefaults;
import blob.dynamics2.ParamKeys;
import blob.channeleq.LinkedBandBase;
import blob.mixer18.ParamLinker;
import blob.mixer18.SurroundMixer;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.mixer20.ChannelSlot;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.module.SettingFilter;
import blob.tree.TreeNode;
import blob.binding7.Slot;
import java.util.ArrayList;

/*
 *
 * Binds together a listener set, and dispatches filters
 */
public class Binding implements SettingFilter
{
	public final MixerBase<?> context;
	/**
	 * Holds Condition objects; accept walks them in insertion order and stops at the first
	 * rejection.
	 */
	public final ArrayList listeners = new ArrayList();
	public final int slot;
	/**
	 * Processor modules whose band value matches slot; the first entry is the anchor that every
	 * mixer in rebuild is built against.
	 */
	public final ArrayList members = new ArrayList();
	public final Bus[] groups;
	/**
	 * SurroundMixer instances owned by this binding; each is deactivated before the list is
	 * cleared.
	 */
	public final ArrayList tasks = new ArrayList();
	
	public boolean active = false;
	
	public Binding(int slot, MixerBase<?> model, Bus[] targets)
	{
		this.slot = slot;
		this.context = model;
		this.groups = targets;
	}
	
	
	
	@Override
	public final boolean accept(String path, TreeNode node)
	{
		// Nodes whose inherited category is 18 skip every condition and are always accepted.
		if(node.getCategoryInherited()!=18)
		{
			final ArrayList list = listeners;
			for(int i=0, s=list.size(); i<s; i++)
			{
				Condition condition = (Condition) list.get(i);
				// A condition whose predicate is false is ignored, so its filter can't veto the
				// path.
				if(condition.predicate.get())
				if(!condition.filter.accept(path, node)) return false;
			}
		}
		return true;
	}
	
	public LinkedBandBase resolve(ProcessorModule bus)
	{
		// Returns null when the module has no link; a link of another type throws
		// ClassCastException.
		return (LinkedBandBase) bus.link;
	}
	
	
	public final void rebuild()
	{
		if(active)
		{
			final ArrayList m = tasks;
			for(int i=0, s=m.size(); i<s; i++)
			{
				((SurroundMixer)m.get(i)).deactivate();
			}
			// Old mixers are stopped and dropped first, so calling rebuild again never leaves
			// duplicates running.
			m.clear();
			
			final ArrayList members = this.members;
			if(members.size()>=2)
			{
				ParamLinker link;
				SurroundMixer surround;
				
				ProcessorModule previous = (ProcessorModule) members.get(0);
				// previous is never reassigned, so each later member is paired with the first one:
				// members A, B, C give the mixers (A,B) and (A,C).
				for(int i=1; i<members.size(); i++)
				{
					ProcessorModule bus = (ProcessorModule) members.get(i);
					link = new ParamLinker();
					surround = new SurroundMixer(context, previous, bus, link, this);
					surround.state.mode = 1;
					surround.setFlags(false, false);
					surround.state.swapped = false;
					surround.state.bypass = true;
					surround.setActive(true);
					m.add(surround);
				}
			}
		}
	}
	
	public final void clearAll()
	{
		active = false;
		final ArrayList m = tasks;
		for(int i=0, s=m.size(); i<s; i++)
		{
			((SurroundMixer)m.get(i)).deactivate();
		}
		m.clear();
	}
	
	public final void refresh()
	{
		// The flag is saved here because clearAll sets active to false.
		final boolean active = this.active;
		
		clearAll();
		
		final ArrayList m = tasks;
		for(int i=0, s=m.size(); i<s; i++)
		{
			((SurroundMixer)m.get(i)).deactivate();
		}
		m.clear();
		
		final ArrayList members = this.members;
		members.clear();
		
		for(Bus backup : groups)
		{
			for(ProcessorModule channel : context.getChannelsOf(backup))
			{
				LinkedBandBase link = resolve(channel); if(link==null) continue;
				boolean hasPipeline = link.createPipeline()!=null;
				// Channels whose link creates a pipeline never become members.
				if(hasPipeline) continue;
				
				int band = link.bandValue.get();
				if(slot==band)
				{
					members.add(channel);
					// After clearAll this.active is false, so no rebuild runs per member; the
					// single rebuild at the end covers them all.
					if(this.active)
					{
						rebuild();
					}
				}
			}
		}
		
		if(active)
		{
			this.active = true;
			rebuild();
		}
	}
	
	public static final class Condition
	{
		public final Slot<Boolean> predicate;
		public final SettingFilter filter;
		
		public Condition(Slot<Boolean> condition, SettingFilter filter)
		{
			this.predicate = condition;
			this.filter = filter;
		}
	}
	
	public static final class ValueGuard implements SettingFilter
	{
		public final Slot<Boolean> send;
		public final Slot<Boolean> assign;
		public final int limit;
		
		public ValueGuard(Bus src, Bus dest, int index, Slot<Boolean> background, Slot<Boolean> gradient)
		{
			this.send = background;
			this.assign = gradient;
			int res = index;
			// Offset of the destination bus within the source's routes
			routing :
			for(ChannelSlot route : src.routes)
			{
				BaseChannel target = route.bus;
				// If dest is not among the routes, the loop adds up the count of every route.
				if(target==dest) break routing;
				res += target.count;
			}
			
			// Example: routes with counts 16 and 8 before dest, and index 3, give a limit of 27.
			this.limit = res;
		}
		
		@Override
		public final boolean accept(String path, TreeNode node)
		{
			// Builds the key prefix for send number limit; the ON and LEVEL keys are appended to
			// it below.
			String context = ByteArrayCodec.join(ParamKeys.MIX,"sends",limit).concat(".");
			
			// When send is set, ON changes for this send are rejected; when assign is set, LEVEL
			// changes are rejected.
			if(send.get())
			if(path.startsWith(EqDefaults.builderOf(context).append(ParamKeys.ON).toString()))
			return false;
			
			if(assign.get())
			if(path.startsWith(EqDefaults.builderOf(context).append(ParamKeys.LEVEL).toString()))
			return false;
			
			return true;
		}
	}
}
