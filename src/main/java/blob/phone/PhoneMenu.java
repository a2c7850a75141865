/*
 * Sets a mixer model's bus counts from the binding index and routes input, aux and FX return to
 * mix and FX send. It adds a phones bus that getBuses and getTotalChannels include. rebuildOffsets
 * is called last, after every count and route is set.
 */
package blob.phone;

import blob.mixer20.Bus;
import blob.mixer6.MixerColor;
import blob.mixer6.MixerModel;
import blob.mixer8.MixerChannelSource;
import blob.net.Binding;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;
import java.util.List;

public final class PhoneMenu
extends MixerModel
{
	
	public final Bus phones;
	public final int leadingSpacing;
	public final int digitCount;
	
	public PhoneMenu(Binding binding)
	{
		phones = new Bus("Phones", "Ph", 100, 4, false);
		int index = binding.index;
		Bus input = inputBus;
		input.channelCountOverride = 16;
		// Index 2 has one phones output, index 1 has two, and any other index has one plus leading
		// spacing 2.
		if(index == 2)
		{
			leadingSpacing = 0;
			phones.count = 1;
		}
		else if(index == 1)
		{
			leadingSpacing = 0;
			phones.count = 2;
		}
		else
		{
			leadingSpacing = 2;
			phones.count = 1;
		}
		
		// Index 2 has 10 inputs and 3 digits; every other index has 16 inputs and 4 digits.
		if(index == 2)
		{
			input.count = 10;
			digitCount = 3;
		}
		else
		{
			input.count = 16;
			digitCount = 4;
		}
		
		Bus aux = auxBus;
		aux.count = 4;
		aux.stereo = true;
		
		Bus fxHigh = fxReturnBus;
		fxHigh.stereo = true;
		fxHigh.channelCountOverride = 4;
		if(index == 2)
		{
			fxHigh.count = 2;
		}
		else
		{
			fxHigh.count = 4;
		}
		
		Bus fxLow = fxSendBus;
		fxLow.channelCountOverride = 4;
		// FX sends always match the FX return count: 2 for index 2, otherwise 4.
		fxLow.count = fxHigh.count;
		
		Bus mix = mixBus;
		mix.count = 6;
		
		Bus main = mainBus;
		main.count = 1;
		main.stereo = true;
		
		inputBus.addRoute(mixBus);
		inputBus.addRoute(fxSendBus);
		auxBus.addRoute(mixBus);
		auxBus.addRoute(fxSendBus);
		fxReturnBus.addRoute(mixBus);
		fxReturnBus.addRoute(fxSendBus);
		
		// dcaGrp defaults to false, which leaves dcaBus as the base class set it.
		if(binding.settings.getBoolean("dcaGrp", false))
		{
			dcaBus.count = 4;
		}
		
		rebuildOffsets();
	}
	
	public final MixerColor[] getStripsFor(int type)
	{
		return (MixerColor[]) layout.getItems(type).toArray(new MixerColor[0]);
	}

	public final NetHeaderBase createLayout()
	{
		return new MixerChannelSource(0);
	}
	
	public final String getModelName()
	{
		return "cq";
	}
	
	public final float getDefaultLevel()
	{
		return 18;
	}
	
	public final int getTotalChannels()
	{
		// Adds the phones count, so index 1 adds 2.
		return super.getTotalChannels() + phones.count;
	}
	
	public final List<Bus> getBuses()
	{
		ArrayList<Bus> list = new ArrayList<>();
		list.add(inputBus);
		list.add(auxBus);
		list.add(fxReturnBus);
		list.add(mixBus);
		list.add(fxSendBus);
		list.add(mainBus);
		// The DCA bus is added through addIfNonEmpty, and phones always goes last.
		MixerModel.addIfNonEmpty(dcaBus, list);
		list.add(phones);
		return list;
	}

}
