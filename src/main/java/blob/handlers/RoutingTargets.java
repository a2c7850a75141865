/*
 * Builds the routing model for a console session and exposes it to the routing views. The
 * constructor fixes three input groups (Local, dSnake, USB), creates seven exported parameters,
 * and builds output groups with one IntParam per port: 20 dSnake ports and getUsbPortCount() USB
 * ports. Each parameter is registered with the connection's engine registry. Destination lists are
 * rebuilt from the mixer model's buses on every groupsAt call, and groupsOf builds its dSnake port
 * list from the headamp channels on every call. The static offset helpers turn a SourceContext
 * index and side into numbers.
 */
package blob.handlers;

import blob.d5.Holder;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.console2.ConsoleSession;
import blob.connection3.AbstractConnection;
import blob.dispatch2.Registry;
import blob.effects.quad.BusEffect;
import blob.fxpanel.EffectDispatcher;
import blob.format.SerialHelper;
import blob.mixsession.MixerBase;
import blob.netheader.MultiFactory;
import blob.param2.BooleanParam;
import blob.param2.IntParam;
import blob.propertytree.ExportedProperty;
import blob.routing.ModuleFactory;
import blob.routing13.ConnectorType;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.RoutingView.Entry;
import blob.routing13.RoutingView;
import blob.routing13.ConsoleRouting;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.routing13.SourceBuilder.SourceContext;
import blob.patching.RoutingFactory;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.routing.vs.VirtualSoundcheck;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public class RoutingTargets extends ConsoleRouting.Base<ConsoleSession>
{
	/**
	 * Group type codes for the destination lists; filterDestinations and groupsAt choose groups by
	 * these values, so the nine codes 0 to 8 must stay distinct.
	 */
	private static final int TYPE_FX_RETURN = 2;
	private static final int TYPE_GROUPS = 3;
	private static final int TYPE_MIXES = 4;
	private static final int TYPE_MAIN_LR = 5;
	private static final int TYPE_MATRICES = 6;
	private static final int TYPE_PAFL = 7;

	/**
	 * Option ids returned by options(); groupsOf treats SOURCE_INPUT specially and every other id
	 * as the dSnake input.
	 */
	public static final int SOURCE_INPUT = 0;
	public static final int SOURCE_DSNAKE = 1;
	public static final int DSNAKE_PORT_COUNT = 20;
	/**
	 * Type codes of the output groups; entries() passes the same values, so each entry matches its
	 * group in outputPorts.
	 */
	public static final int OUTPUT_DSNAKE = 1;
	public static final int OUTPUT_USB = 2;
	/**
	 * Built once in the constructor and returned as the same instance by groupsOf(SOURCE_INPUT).
	 */
	private final GroupList<SignalSource> inputPorts;
	@ExportedProperty
	public final Slot<Integer> aesOut;
	@ExportedProperty
	public final Slot<Integer> globalUsbSource;
	@ExportedProperty
	public final Slot<Integer> altOut;
	@ExportedProperty
	public final Slot<Integer> usbAudioTap;
	@ExportedProperty
	public final Slot<Integer> directOutTap;
	@ExportedProperty
	public final Slot<Boolean> followFader;
	@ExportedProperty
	public final Slot<Boolean> followMute;
	private final GroupList<LevelSource> outputPorts;
	private static final int TYPE_NONE = 8;
	private static final int TYPE_CHANNELS = 0;
	private static final int TYPE_STEREO = 1;

	public RoutingTargets(AbstractConnection<?,?> cc, ConsoleSession session)
	{
		super(session);

		Registry scheduler = cc.engine;

		// Three groups with one source each, ids 0 to 2, all with rightFlag set; Local and USB
		// share group type 0 and dSnake uses type 1.
		inputPorts = new GroupList<>();
		{
			SignalGroup<SignalSource> local = new SignalGroup<>("Local", 0, null);
			SignalSource signalSource = new SignalSource(0, "Local");
			signalSource.rightFlag = true;
			local.items.add(signalSource);
			inputPorts.addGroup(local);
			SignalGroup<SignalSource> dsnake = new SignalGroup<>("dSnake", 1, null);
			SignalSource signalSource1 = new SignalSource(1, "dSnake");
			signalSource1.rightFlag = true;
			dsnake.items.add(signalSource1);
			inputPorts.addGroup(dsnake);
			SignalGroup<SignalSource> usb = new SignalGroup<>("USB", 0, null);
			SignalSource signalSource2 = new SignalSource(2, "USB");
			signalSource2.rightFlag = true;
			usb.items.add(signalSource2);
			inputPorts.addGroup(usb);
		}

		// Each parameter goes through the same three steps: it is created with its address, put
		// into the registry, and bound under its field's name.
		aesOut = new IntParam(scheduler, "21/33", 0, 0, null);
		scheduler.put(aesOut);
		bindValue("aesOut", aesOut);

		globalUsbSource = new IntParam(scheduler, "6/23", 0, 0, null);
		scheduler.put(globalUsbSource);
		bindValue("globalUsbSource", globalUsbSource);

		altOut = new IntParam(scheduler, "21/34", 0, 0, null);
		scheduler.put(altOut);
		bindValue("altOut", altOut);

		// Maps the two labels to values 0 and 1 of usbAudioTap.
		SteppedSlider usbSourceSlider = new SteppedSlider("Source", new Option[]
		{
			new Option("Insert sends", 0, 0),
			new Option("Direct outs", 1, 1)
		});
		usbAudioTap = new IntParam(scheduler, "21/39", 0, 0, usbSourceSlider);
		scheduler.put(usbAudioTap);
		bindValue("usbAudioTap", usbAudioTap);

		// Five tap points, stored as values 0 to 4 in directOutTap.
		SteppedSlider tapSlider = new SteppedSlider("Tap", new Option[]
		{
			new Option("Post preamp", 0, 0),
			new Option("Post insert", 1, 1),
			new Option("Post peq", 2, 2),
			new Option("Post comp", 3, 3),
			new Option("Post delay", 4, 4)
		});
		directOutTap = new IntParam(scheduler, "4/17", 0, 0, tapSlider);
		scheduler.put(directOutTap);
		bindValue("directOutTap", directOutTap);

		followFader = new BooleanParam(0, "4/19", scheduler);
		scheduler.put(followFader);
		bindValue("followFader", followFader);

		followMute = new BooleanParam(0, "4/18", scheduler);
		scheduler.put(followMute);
		bindValue("followMute", followMute);

		outputPorts = new GroupList<>();
		{
			SignalGroup<LevelSource> dsnake = new SignalGroup<>("dSnake", OUTPUT_DSNAKE, null);
			// Each port's address is the prefix with i appended, and its label and initial value
			// are i + 1. For example, i = 0 gives label "1" and value 1, and i = 19 gives "20".
			for(int i = 0; i < DSNAKE_PORT_COUNT; ++i)
			{
				IntParam sourceParam = new IntParam(scheduler, DataFactory.concatWithNumber(i, "21/37/"), i + 1, 1, null);
				scheduler.put(sourceParam);
				dsnake.items.add(new LevelSource(sourceParam, null, String.valueOf(i + 1)));
			}

			registerGroup(dsnake, "dSnakeOut");

			// The USB group is made through wrapList with outputPorts and the dSnake group. Only
			// the USB group is added here with addGroup.
			SignalGroup<LevelSource> usb = ModuleFactory.wrapList(outputPorts, dsnake, "USB Out", OUTPUT_USB, null);
			// Called from the constructor, so an overriding getUsbPortCount runs before any
			// subclass fields are set; with the value 24 the labels run from "1" to "24".
			for(int i = 0; i < getUsbPortCount(); ++i)
			{
				IntParam sourceParam = new IntParam(scheduler, DataFactory.concatWithNumber(i, "21/35/"), i + 1, 1, null);
				scheduler.put(sourceParam);
				usb.items.add(new LevelSource(sourceParam, null, String.valueOf(i + 1)));
			}

			registerGroup(usb, "usb");

			outputPorts.addGroup(usb);
		}
	}

	public static int resolveUsbOffset(RoutingTargets pl, SourceContext ctx)
	{
		return pl.usbOffset(ctx);
	}

	public static int matrixIndex(SourceContext ctx)
	{
		return matrixOffset(ctx);
	}

	public static int groupIndex(SourceContext ctx)
	{
		return groupOffset(ctx);
	}

	public static int mixIndex(SourceContext ctx)
	{
		return mixOffset(ctx);
	}

	public static int sendIndex(SourceContext ctx)
	{
		return sendOffset(ctx);
	}

	public static int busIndex(SourceContext ctx)
	{
		return busOffset(ctx);
	}

	/**
	 * Builds a fresh full list and keeps only the None, Groups, Mixes, Main LR, Matrices and PAFL
	 * groups, dropping Channels, ST and FX return.
	 */
	private GroupList<SignalSource> filterDestinations()
	{
		final GroupList<SignalSource> destinations = buildDestinations();

		GroupList<SignalSource> list = new GroupList<>();
		for(SignalGroup<SignalSource> group : destinations.groups)
		{
			switch(group.type)
			{
			case TYPE_NONE:
			case TYPE_GROUPS:
			case TYPE_MIXES:
			case TYPE_MAIN_LR:
			case TYPE_MATRICES:
			case TYPE_PAFL:
				list.addGroup(group);
				break;
			}
		}

		return list;
	}

	/**
	 * Builds a new list on each call, in this group order: None, Channels, ST, FX return, Groups,
	 * Mixes, Main LR, Matrices, PAFL. Groups made by createLabeledList receive the list as an
	 * argument, while None, Main LR and PAFL are added with addGroup.
	 */
	private GroupList<SignalSource> buildDestinations()
	{
		GroupList<SignalSource> list = new GroupList<>();

		{
			SignalGroup<SignalSource> none = new SignalGroup<>("None", TYPE_NONE, null);
			SignalSource signalSource = new SignalSource(0, "None");
			// The single None entry carries copyFlag, unlike every other destination.
			signalSource.copyFlag = true;
			none.items.add(signalSource);
			list.addGroup(none);
		}

		SourceBuilder.addSourcesDefault(RoutingFactory.createLabeledList("Channels", TYPE_CHANNELS, null, list), mixer, ((BusEffect) mixer.model).inputBus, new ParamFactory(0));
		SourceBuilder.addSourcesDefault(RoutingFactory.createLabeledList("ST", TYPE_STEREO, null, list), mixer, ((BusEffect) mixer.model).auxBus, new blob.mixer.ModuleFactory(1));

		SourceBuilder.addSourcesDefault(RoutingFactory.createLabeledList("FX return", TYPE_FX_RETURN, null, list), mixer, ((BusEffect) mixer.model).fxReturnBus, new SourceFactory(0));
		// The Groups list is built only when the model has stereo groups; the Matrices list below
		// follows the same rule.
		if(((BusEffect) mixer.model).stGroup.count > 0)
		{
			SourceBuilder.addSourcesDefault(RoutingFactory.createLabeledList("Groups", TYPE_GROUPS, null, list), mixer, ((BusEffect) mixer.model).stGroup, new ConsoleSettingsFactory(0));
		}

		// Both the mono mix bus and the stereo mixes fill this one Mixes group, mono first.
		SignalGroup<SignalSource> mixes = RoutingFactory.createLabeledList("Mixes", TYPE_MIXES, null, list);
		SourceBuilder.addSourcesDefault(mixes, mixer, ((BusEffect) mixer.model).mixBus, new DataFactory(0));
		SourceBuilder.addSourcesDefault(mixes, mixer, ((BusEffect) mixer.model).stereoMix, new ActionHandler(0, this));

		SignalGroup<SignalSource> mainLR = new SignalGroup<>("Main LR", TYPE_MAIN_LR, null);
		{
			// Main LR uses fixed source ids 57 to 62: four single sources, then a pair added
			// through addPair.
			SignalSource pre = new SignalSource(57, "Pre L");
			mainLR.items.add(pre);
			mainLR.items.add(new SignalSource(58, "Pre R"));
			mainLR.items.add(new SignalSource(59, "L"));
			mainLR.items.add(new SignalSource(60, "R"));
			EffectDispatcher.addPair(61, 62, "L+R Pre", "L+R", mainLR.items);
		}
		list.addGroup(mainLR);

		if(((BusEffect) mixer.model).stMatrix.count > 0)
		{
			SourceBuilder.addSourcesDefault(RoutingFactory.createLabeledList("Matrices", TYPE_MATRICES, null, list), mixer, ((BusEffect) mixer.model).stMatrix, new MultiFactory(1));
		}

		{
			SignalGroup<SignalSource> pafl = new SignalGroup<>("PAFL", TYPE_PAFL, null);
			// PAFL has only the pair with ids 83 and 84.
			EffectDispatcher.addPair(83, 84, "L", "R", pafl.items);
			list.addGroup(pafl);
		}

		return list;
	}

	private static int baseOffset(SourceContext src)
	{
		// Index and side are simply added, then one; for example, index 2 and side 1 give 4.
		return src.index + src.side + 1;
	}

	private static int groupOffset(SourceContext src)
	{
		// Channels are paired, so the index is doubled: index 1, side 1 gives 1*2 + 1 + 33 = 36.
		return src.index * 2 + src.side + 33;
	}

	private static int mixOffset(SourceContext src)
	{
		// Index 0, side 0 gives 39; index 3, side 1 gives 46.
		return src.index * 2 + src.side + 39;
	}

	private static int busOffset(SourceContext src)
	{
		return src.index * 2 + src.side + 63;
	}

	private static int sendOffset(SourceContext src)
	{
		// Unlike the paired helpers, the index here is not doubled: index 4, side 1 gives 52.
		return src.index + src.side + 47;
	}

	private int usbOffset(SourceContext src)
	{
		// Depends on the live mixBus count, which is why this is an instance method and
		// resolveUsbOffset takes the instance. For example, with 8 mix buses, index 1 and side 0
		// give 2 + 0 + 47 + 8 = 57.
		return src.index * 2 + src.side + 47 + ((BusEffect) mixer.model).mixBus.count;
	}

	private static int matrixOffset(SourceContext src)
	{
		// Index 2, side 0 gives 75.
		return src.index * 2 + src.side + 71;
	}

	@Override
	public final RoutingView.Option[] options()
	{
		// The ids must match the branch in groupsOf: SOURCE_INPUT returns the fixed groups
		// and any other id builds the dSnake port list.
		return new RoutingView.Option[] {new RoutingView.Option(SOURCE_INPUT, "Input"), new RoutingView.Option(SOURCE_DSNAKE, "dSnake In")};
	}

	@Override
	public final Entry[] entries()
	{
		// The last argument of each entry is the type of its group in outputPorts.
		return new Entry[] {new Entry("dSnake Out", 0, ConnectorType.ETHERCON, OUTPUT_DSNAKE), new Entry("USB Out", 1, ConnectorType.USB_B, OUTPUT_USB)};
	}

	@Override
	public final boolean supportsFullRouting()
	{
		return false;
	}

	/**
	 * The result starts with one entry per matrix, with codes from 12 up, then the fixed codes 0
	 * to 3, then PAFL with code 9. For example, two matrices give codes 12 and 13 ahead of code 0.
	 */
	public final List<Holder> buildMixChannels()
	{
		final List<Holder> mappings = new ArrayList<>();

		for(int i = 0; i < ((BusEffect) mixer.model).stMatrix.count; ++i)
		{
			String name = "MTX ".concat(SerialHelper.pageRange(i + 1, 0, 2));
			int code = i + 12;
			mappings.add(Holder.withCode(code, name));
		}

		mappings.add(Holder.withCode(0, "LR pre"));
		mappings.add(Holder.withCode(1, "LR"));
		mappings.add(Holder.withCode(2, "L+R pre"));
		mappings.add(Holder.withCode(3, "L+R"));

		// The loop count is half the mono mix buses plus the stereo mixes, and codes start at 4.
		for(int i = 0, count = ((BusEffect) mixer.model).mixBus.count / 2 + ((BusEffect) mixer.model).stereoMix.count; i < count; ++i)
		{
			String name = "Mix ".concat(SerialHelper.pageRange(i + 1, 0, 2));
			int code = i + 4;
			// the entry is built but not added to the list
			Holder.withCode(code, name);
		}

		for(int i = 0; i < ((BusEffect) mixer.model).stGroup.count; ++i)
		{
			String name = "Grp ".concat(SerialHelper.pageRange(i + 1, 0, 2));
			int code = i + 10;
			// the entry is built but not added to the list
			Holder.withCode(code, name);
		}

		mappings.add(Holder.withCode(9, "PAFL"));
		return mappings;
	}

	@Override
	public final GroupList<SignalSource> groupsAt(int type)
	{
		// Only TYPE_FX_RETURN gets every destination group; any other type gets the filtered list.
		// Both build new objects on each call.
		switch(type)
		{
		case TYPE_FX_RETURN:
			return buildDestinations();
		default:
			return filterDestinations();
		}
	}

	public int getUsbPortCount()
	{
		// Fixes the number of USB output ports that the constructor creates.
		return 24;
	}

	@Override
	public final GroupList<LevelSource> levelGroups()
	{
		// Returns the list built in the constructor, not a copy made per call.
		return outputPorts;
	}

	@Override
	public final VirtualSoundcheck createSoundcheck(MixerBase<?> mixer, MixerSessionSettings settings)
	{
		// No soundcheck object is made; the result is null for any mixer and settings.
		return null;
	}

	@Override
	public final GroupList<SignalSource> groupsOf(int type)
	{
		if(type == SOURCE_INPUT)
		{
			return inputPorts;
		}

		// One source per headamp channel, with id i and label i + 1; 16 channels give ids 0 to 15
		// labelled "1" to "16", and with no channels the port group has no sources.
		final int levelCount = mixer.headampChannels.size();

		GroupList<SignalSource> list = new GroupList<>();
		SignalGroup<SignalSource> dsnakeInput = RoutingFactory.createLabeledList("dSnake Port", 0, null, list);
		int i;
		for(i = 0; i < levelCount; ++i)
		{
			dsnakeInput.items.add(new SignalSource(i, String.valueOf(i + 1)));
		}
		return list;
	}
}
