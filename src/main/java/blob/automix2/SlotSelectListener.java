/*
 * Reacts to a channel's mode value by moving that channel in or out of the bank's slots. Mode 0
 * releases any slot holding the channel. Mode n from 1 up to the number of groups releases the
 * channel and then places it into the first free slot under group n-1, binding that slot to the
 * channel's mode, on flag, weight and output. Larger values are ignored.
 */
package blob.automix2;

import blob.automix2.SlotBank.SlotItem;
import blob.handlers.ConsoleSettingsFactory;
import blob.dynamics2.ParamKeys;
import blob.module.ProcessorModule;
import blob.mixer27.Channel;
import blob.mixer27.ChannelGroup;
import blob.binding7.Callback;
import blob.pref.ValueHolder;

import java.util.ArrayList;

public final class SlotSelectListener implements Callback
{
  public final SlotBank owner;
  public final ProcessorModule module;

	public final Channel channel;
	
  public SlotSelectListener(SlotBank owner, ProcessorModule module, Channel channel)
  {
    this.owner = owner;
    this.module = module;
    this.channel = channel;
  }

  @Override
  public void onValueChanged(Object value, Object source)
  {
	int selected = (Integer)value;
	  
    if(selected == 0) {
      this.owner.releaseSlot(module, channel);
      return;
    }

    // Example with the bank's two groups: mode 2 selects the Y group at index 1, and mode 3 fails
    // this check so nothing happens.
    if (selected-1 < this.owner.channelOptions.length) {
      
      ChannelGroup entry = this.owner.channelOptions[selected - 1];
      // Releasing first makes a change of group move the channel, rather than leaving it in two
      // slots.
      this.owner.releaseSlot(module, channel);
      
      ArrayList slots = owner.slots;
      // Counts the slots whose index is 0 or more; when all of them are taken, the channel stays
      // unplaced.
      int activeCount = 0;
      for(Object o : owner.slots) {
    	  SlotItem current = (SlotItem)o;
    	  activeCount += current.isActive() ? 1 : 0;
      }
      
      // Assign the channel to the first free slot, if any
      if(activeCount < owner.slots.size()) {
    	  
    	  for(Object o : slots) {
    		  
    		  SlotItem current = (SlotItem)o;
    		  
    		  if(current.isActive())
    			  continue;
    		  
    	      SlotItem slotFx = current;
    	      ValueHolder group = slotFx.group;
    	      group.transfer(entry, slotFx, group);
    		  
    	      ProcessorModule slotRoute = module;
    	      slotFx.assignedRoute = slotRoute;
    	      slotFx.getChildren2().clear();
    		  // The slot reports the channel's output as its own output through getOutput.
    		  slotFx.sendLevel = channel.getOutput();

              int index = this.module.channelState.index;
              ValueHolder thirdSlider = current.slotIndex;
              ConsoleSettingsFactory.bindThirdParam(current, thirdSlider);
              ConsoleSettingsFactory.bindFourthParam(current, this.channel.getTyped(((ParamKeys.AmmKeys)null).WEIGHT));
              ConsoleSettingsFactory.bindFirstParam(current, this.channel.getTyped(ParamKeys.MODE));
              ConsoleSettingsFactory.bindSecondParam(current, this.channel.getTyped(ParamKeys.ON));            
              // The channel index is written after the bindings, and only then does isActive
              // become true for this slot.
              thirdSlider.transfer(index, current, thirdSlider);

              slotFx.clearChildren();
              // Records the chosen group on the channel's own group slot, with the bank as source.
              channel.getGroup().set(entry, owner);			  

			  break;
    	  }
      }
    }
  }
}
