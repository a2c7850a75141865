/*
 * Base for effect banks whose getSize returns the channel count fixed at construction; subclasses
 * fill the shared list of string sink slots.
 */
package blob.effects7;

import java.util.ArrayList;

import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.binding7.Slot;

public abstract class BankBase extends EffectModule
{
	public BankBase(EffectRack<?> owner,int index,int channelCount)
	{
		super(owner,index);
		
		this.channelCount=channelCount;
	}
	
	
	public final int channelCount;
		
	@Override
	public final int getSize()
	{
		return channelCount;
	}
	
	public final ArrayList<Slot<String>> sinks=new ArrayList<>();
}
