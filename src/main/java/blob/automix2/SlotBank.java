/*
 * Models a fixed bank of 16 slots that channels can be placed into, plus two groups labelled X and
 * Y whose enabled flags are boolean preferences. Each group lists the whole bank as its members
 * and offers a "None" entry with code -1 followed by every input channel as meter choices. The
 * constructor attaches a SlotSelectListener to the mode slot of each input channel's "amm"
 * container and fires it once. Slots are filled by that listener and freed through releaseSlot and
 * SlotItem.clearSlot. A slot counts as active while its slotIndex is 0 or more.
 */
package blob.automix2;

import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.model.TypedKey;
import blob.tree.TreeNode;
import blob.dispatch2.Sink;
import blob.session12.GlobalSettingsSession;
import blob.wing3.ChannelNamer;
import blob.console5.ControlHelpers;
import blob.handlers.SourceFactory;
import blob.handlers.ConsoleSettingsFactory;
import blob.mixer27.Channel;
import blob.mixer27.ChannelGroup;
import blob.mixer27.DeviceRack;
import blob.dynamics2.ParamKeys;
import blob.pref.PrefFactory;
import blob.pref.ValueHolder;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.send.ChannelSend;
import blob.d5.Holder;
import blob.mixsession.MixerBase;

import java.util.ArrayList;
import java.util.List;

public final class SlotBank extends DataModelNode implements DeviceRack
{
  
	/**
	 * One bank slot; while occupied it holds the assigned channel's module, its output send and
	 * the group chosen for it.
	 */
	public static final class SlotItem extends DataModelNode implements Channel
	{
		public ChannelSend sendLevel;
		public ProcessorModule assignedRoute;
		
		public final ValueHolder group = new ValueHolder<Object>(null);
		/**
		 * Index of the channel held here, or -1 when the slot is free; isActive and releaseSlot
		 * both read it.
		 */
		public final ValueHolder slotIndex;
		
		@Override
		public final Slot getGroup() {
	      return this.group;
	    }
		
		@Override
		public final boolean isActive() {
		      return ((Integer)this.slotIndex.value) >= 0;
		}
		
		@Override
		public final ProcessorModule getInput()
		{
			return null;
		}
		
		@Override
		public final ChannelSend getOutput()
		{
			return sendLevel;
		}
		
		@Override
		public final void setGain(Slot<Float> slot)
		{
			ConsoleSettingsFactory.bindFourthParam(this, slot);
		}
		  
		@Override
		public final void setMute(Slot<Boolean> slot)
		{
			ConsoleSettingsFactory.bindSecondParam(this, slot);
		}
		
		/**
		 * Starts free at -1, binds the index as the third parameter and attaches a
		 * RackPairConsumer built with 2+1, this slot and the session, so later index changes reach
		 * that consumer.
		 */
		public SlotItem(GlobalSettingsSession mixer) {
			slotIndex = new ValueHolder(-1);
			ConsoleSettingsFactory.bindThirdParam(this, slotIndex);
			slotIndex.addListener(new blob.consumer.RackPairConsumer(2+1, this, mixer));
		}
		
		/**
		 * Writes index to the mode slot of the assigned route's "amm" container, with flag as the
		 * change source; does nothing while no route is assigned.
		 */
		public final void forwardToRoute(int index, Object flag) {
			
			if(assignedRoute == null) {
				return;
			}
		
			TypedKey<Channel> ammKey = ((ParamKeys.AmmKeys) null).AMM;
			Channel channelOU = (Channel) this.assignedRoute.node.findChildContainer("amm");
			channelOU.getTyped(ParamKeys.MODE).set(index, flag);
		}
		
		/**
		 * Returns the slot to the free state: index -1, no group and no route, with children
		 * cleared both before and after the resets. Each transfer passes the slot itself as
		 * source.
		 */
		public final void clearSlot() {
	      getChildren2().clear();
	      
	      this.slotIndex.transfer(-1, this, this.slotIndex);
	      this.group.transfer(null, this, this.group);
	      assignedRoute = null;
	      clearChildren();
	    }
	}
	
	@Override
	public final List<Channel> getChannels() {
	  return null;
	}
	
	@Override
	public final Slot<Integer> getIndex() {
      return null;
	}

	@Override
	public final ArrayList getEntries() {
	  return new ArrayList<>();
	}

	@Override
	public final ChannelGroup[] getGroups() {
	  return channelOptions;
	}
	
	/**
	 * Clears every slot whose index equals the module's channel index and sets the channel's group
	 * to null for each match, with the module as source. Example: a module with index 4 held in
	 * slot 2 frees slot 2; with no match nothing changes.
	 */
	public final void releaseSlot(ProcessorModule module, Channel currentChecked)
	{
		for (Object obj : this.slots) {
			SlotItem slot = (SlotItem)obj;
			
			if(((Integer)slot.slotIndex.value) == module.channelState.index) {
				slot.clearSlot();
				currentChecked.getGroup().set(null, module);
			}
		}
	}
	
	/**
	 * The 16 SlotItems, filled by the constructor and returned by each AxisSetting as its member
	 * list.
	 */
	public final ArrayList slots = new ArrayList();
	
	/**
	 * Index 0 is the X group and index 1 the Y group; SlotSelectListener maps mode value n to
	 * entry n-1.
	 */
	public final ChannelGroup[] channelOptions;
	/**
	 * A selectable group for slots; its enabled slot is bound under ParamKeys.ON when it is
	 * constructed.
	 */
	public final static class AxisSetting  extends DataModelNode implements ChannelGroup
	{
	  public final GlobalSettingsSession session;
	  public final SlotBank bank;
	  public final Slot<Boolean> enabled;
	  public final String label;

	  @Override
	  public final List<Channel> getMembers()
	  {
	    return this.bank.slots;
	  }
	
	  @Override
	  public final List<Holder<ProcessorModule>> getMeters()
	  {
	    ArrayList holders = new ArrayList<Holder<ProcessorModule>>();
	    // The "None" module comes first with code -1; each input channel that follows uses its
	    // channel index as its code.
	    Holder<ProcessorModule> noneInput = Holder.withCode(-1, ProcessorModule.createWithName("None"));
	    holders.add(noneInput);
	
	    List<ProcessorModule> allModules = MixerBase.channelsInRange(this.session.model.inputBus, this.session.channels); 
	    for (ProcessorModule current : allModules) {
	      int id = current.channelState.index;
	      Holder<ProcessorModule> holder = Holder.withCode(id, current);
	      holders.add(holder);
	    }
	    return holders;
	  }
	  
	  @Override
	  public final Slot<Boolean> getEnabled() {
	    return this.enabled;
	  }
	  
	  @Override
	  public final String getName()
	  {
	    return this.label;
	  }
	  
	  public AxisSetting(GlobalSettingsSession mixer, SlotBank bank, String label, Slot<Boolean> enabled) {
	    this.session = mixer;
	    this.bank = bank;
	    this.enabled = enabled;
	    this.label = label;
	    
	    bindTyped(ParamKeys.ON, enabled);
	  }
	}
	  

	public SlotBank(Sink mixer, GlobalSettingsSession session, ChannelNamer label) {
	    
		PrefFactory dataSource = session.dataSource;
		ControlHelpers helper = (ControlHelpers)label;
		// Both group flags are boolean preferences defaulting to false and are registered with the
		// sink before the groups are built.
		Slot<Boolean> xFlag =  dataSource.booleanPref("cfg.amix.x" , false);
		mixer.put(xFlag);
		Slot<Boolean> yFlag =  session.dataSource.booleanPref("cfg.amix.y" , false);
		mixer.put(yFlag);
		
		channelOptions = new ChannelGroup[2];
		channelOptions[0] = new AxisSetting(session, this, "X", xFlag);
		channelOptions[1] = new AxisSetting(session, this, "Y", yFlag);
		SourceFactory.addMixers(this, channelOptions);

		// The slots list node is keyed "slots", reset and pinned before any child is added.
		ListNode channel = new ListNode();
		TreeNode treeChannel = channel.getModel();
		treeChannel.key = "slots";
		treeChannel.resetState();
		treeChannel.setPinned();

		// Always exactly 16 slots, which caps how many channels can hold a slot at once.
		for (int i = 0; i < 16; ++i)
		{
			SlotItem slot = new SlotItem(session);
			slots.add(slot);
			channel.addContainerChild(slot, false);
		}

		addContainerChild(channel, false);

		// Runs after the slots exist, because firing a listener can assign a slot straight away.
		for (int i = 0; i < session.model.inputBus.count; ++i)
		{
			ProcessorModule currentRoute = session.channels[i];
			DataModelNode inputParent = currentRoute.node;
			TypedKey<Channel> vectorNode = ((ParamKeys.AmmKeys) null).AMM;
			Channel currentChecked = (Channel)inputParent.findChildContainer("amm");
			
			Slot modeSlot = currentChecked.getTyped(ParamKeys.MODE);
			modeSlot.addListener(new SlotSelectListener(this, currentRoute, currentChecked));
			// Fires the new listener once so each channel's current mode is applied during
			// construction.
			modeSlot.notifyChanged(null);
		}
	}
}
