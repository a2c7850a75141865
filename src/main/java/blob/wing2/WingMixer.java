/*
 * Configures the mixer model for the "wing" layout from binding settings. The constructor reads
 * flags and counts, calls init, sets count and stereo on six buses, builds the routing signal
 * list, wires the bus routes, and calls rebuildOffsets last. createLayout picks the header version
 * from the c2 flag, which is fixed at construction. getBuses returns the six buses in a fixed
 * order.
 */
package blob.wing2;

import blob.devson.DevsonObject;
import blob.mixer20.Bus;
import blob.mixer20.ChannelSlot;
import blob.mixer6.MixerModel;
import blob.mixer6.SignalList;
import blob.mixercolors.MixerColorsV1;
import blob.mixercolors.MixerColorsV2;
import blob.net.Binding;
import blob.netheader.NetHeaderBase;
import blob.wing.WingChannel;

import java.util.ArrayList;
import java.util.List;

public final class WingMixer extends MixerModel
{
	public final boolean c2Enabled;

	@Override
	public final NetHeaderBase createLayout()
	{
		if(c2Enabled)
			return new MixerColorsV2(2);

		return new MixerColorsV1(2);
	}

	public WingMixer(Binding binding)
	{
		DevsonObject settings = binding.settings;
		// getBoolean takes the key first, while getInt takes the default first: no mix-to-mix
		// sends, 8 DCAs and no extra user signals unless set.
		c2Enabled = settings.getBoolean("c2", false);

		init();
		int mixToMixSends = settings.getInt(0, "mixToMixSends");
		int dcaCount = settings.getInt(8, "dcaCount");
		extraUserSignals = settings.getInt(0, "up");

		inputBus.count = 40;
		inputBus.stereo = true;

		auxBus.count = 8;
		auxBus.stereo = true;

		mixBus.count = 16;
		mixBus.stereo = true;

		matrixBus.count = 8;
		matrixBus.stereo = true;

		mainBus.count = 4;
		mainBus.stereo = true;

		dcaBus.count = dcaCount;
		dcaBus.stereo = true;
		mixBus.label = "Bus";

		SignalList signals = new SignalList();
		// Block 0 starts at code 1, and the null inserted at the front makes list index equal
		// channel number for 1..14.
		SignalList.SignalListEntry inputs = buildLabelGroup(0, 1, 14);
		inputs.entries.add(0, null);
		signals.items.add(inputs);
		signals.items.add(buildLabelGroup(1, 0, 14));

		// Later groups start at 0, so block 2 holds codes 200..224, which is 25 names.
		signals.items.add(buildLabelGroup(2, 0, 24));
		signals.items.add(buildLabelGroup(3, 0, 19));
		signals.items.add(buildLabelGroup(4, 0, 9));
		signals.items.add(buildLabelGroup(5, 0, 24));
		signals.items.add(buildLabelGroup(6, 0, 14));
		routing = signals;

		inputBus.addRoute(mixBus);
		if(settings.getBoolean("chToMtx", false))
			inputBus.addRoute(matrixBus);

		inputBus.addRoute(mainBus);
		// Aux gets the same routes object as input rather than a copy, so a later change to either
		// shows in both.
		auxBus.routes = inputBus.routes;

		if(mixToMixSends > 0)
		{
			// When the send count equals the mix count (16), the mix bus routes fully to itself.
			// Any other positive count, such as 4, puts a sized self-slot of that many at the
			// front of the routes.
			if(mixToMixSends != mixBus.count)
			{
				ChannelSlot.SizedSlot pool = new ChannelSlot.SizedSlot(mixBus, mixToMixSends, 0);
				mixBus.routes.add(0, pool);
			}
			else
				mixBus.addRoute(mixBus);
		}

		mixBus.addRoute(matrixBus);
		mixBus.addRoute(mainBus);

		mainBus.addRoute(matrixBus);
		// Runs after every bus count and route is final, since offsets depend on them.
		rebuildOffsets();
	}

	@Override
	public final List<Bus> getBuses()
	{
		List<Bus> result = new ArrayList<>();

		result.add(inputBus);
		result.add(auxBus);
		result.add(mixBus);
		result.add(matrixBus);
		result.add(mainBus);
		result.add(dcaBus);

		return result;
	}

	@Override
	public final String getModelName()
	{
		return "wing";
	}

	public static SignalList.SignalListEntry buildLabelGroup(int block, int startIndex, int endIndex)
	{
		SignalList.SignalListEntry entry = new SignalList.SignalListEntry();
		WingChannel.channelName(block * 100 + 1);

		for (int i = startIndex; i <= endIndex; i++)
		{
			// Codes are block*100 + index, so block 3, index 5 gives 305.
			int code = block * 100 + i;
			String name = WingChannel.channelName(code);

			entry.entries.add(name);
		}

		return entry;
	}

	/** User signals beyond the first 24, read from "up"; RoutingModel adds one selector for each. */
	public int extraUserSignals;
}
