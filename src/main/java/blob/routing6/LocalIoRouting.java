/*
 * Describes the routing of a TF-model mixer's local XLR jacks. The constructor builds sixteen
 * input ports from session preferences, groupsAt lists what can feed a port, and groupsOf lists
 * the three source kinds offered. codec, handed to every port, packs two 16-bit indices into one
 * int. The class offers one option and one entry, with no full routing and no virtual soundcheck.
 */
package blob.routing6;

import blob.pref.PrefFactory;
import blob.routing13.ConsoleRouting;
import blob.routing13.GroupList;
import blob.routing13.IndexPair;
import blob.routing13.LevelSource;
import blob.routing13.RoutingView;
import blob.routing13.SignalGroup;
import blob.routing13.ConnectorType;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.routing13.ValueMapper;
import blob.io.ChannelPort;
import blob.dispatch2.Sink;
import blob.session10.MixerSession;
import blob.binding7.Slot;
import blob.mixerpaths.SendAssignLabels;
import blob.patching.RoutingFactory;
import blob.mixer.ModuleFactory;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.handlers.ParamFactory;
import blob.handlers.SourceFactory;
import blob.fxpanel.EffectDispatcher;
import blob.mixsession.MixerBase;
import blob.yamaha.tf.TfMixerModel;

import org.dranevik.mixingstation.core.data.console.routing.vs.VirtualSoundcheck;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

/** Routing for the local XLR inputs and outputs. */
public final class LocalIoRouting
 	  extends ConsoleRouting.Base<MixerSession>
{
	/** Local XLR input sources */
	public final GroupList<LevelSource> sources = new GroupList<LevelSource>();
	
	public LocalIoRouting(MixerSession backend, SendAssignLabels model) {
		super(backend);
		PrefFactory device = backend.prefs;
		Sink info = backend.scheduler;
		SignalGroup<LevelSource> group = new SignalGroup<LevelSource>("Local", 0, null);
		
		// one port per local XLR input
		for (int i = 0; i < 16; i++) {
			// Port i uses the model's output port source path i as its pref key. The slot goes to the session sink
			// before the port wraps it.
			Slot vsParam = device.resourcePref(0, model.outputPortSource(i));
			info.put(vsParam);
			// Labels count from one, so i = 0 gives "XLR 1" and i = 15 gives "XLR 16".
			group.sources.add(new ChannelPort("XLR " + (i + 1), vsParam, codec));
		}
		// The group is added after the loop, so levelGroups returns one "Local" group holding all
		// sixteen ports.
		sources.addGroup(group);
	}

	@Override
	public final RoutingView.Option[] options() {
		return new RoutingView.Option[] {
			new RoutingView.Option(0, "Input"),
		};
	}
	
	@Override
	public final RoutingView.Entry[] entries() {
		return new RoutingView.Entry[] {
			new RoutingView.Entry("Local XLR", 0, ConnectorType.XLR_OUT, 0),
		};
	}

	@Override
	public final boolean supportsFullRouting() { return false; }
	
	/** Destination list */
	@Override
	public final GroupList<SignalSource> groupsAt(int port) {
		// Each call builds a fresh list: "None" with source 0 first, then five bus output groups,
		// then the monitor L/R pair.
		GroupList<SignalSource> out = new GroupList<SignalSource>();
		{
			SignalGroup<SignalSource> noneBlock = new SignalGroup<SignalSource>("None", 0, null);
			noneBlock.sources.add(new SignalSource(0, "None"));
			out.addGroup(noneBlock);
		}
		
		// all known tap points
		SourceBuilder.addSourcesDefault(RoutingFactory.createLabeledList("Mix out", 0x80BC, "Mix", out), mixer, ((TfMixerModel) mixer.model).mixBus, new ParamFactory(8, this));
		// mixer.model must be a TfMixerModel, or this cast and those on the neighbouring calls
		// throw ClassCastException. Each list pairs a label, a numeric code and a prefix with a
		// different factory bound to this routing.
		SourceBuilder.addSourcesDefault(RoutingFactory.createLabeledList("StMix out", 0x888C, "StMix", out), mixer, ((TfMixerModel) mixer.model).stMix, new ModuleFactory(this));
		SourceBuilder.addSourcesDefault(RoutingFactory.createLabeledList("Main out", 0x80B8, "Main", out), mixer, ((TfMixerModel) mixer.model).mainBus, new SourceFactory(this));
		SourceBuilder.addSourcesDefault(RoutingFactory.createLabeledList("Sub out", 0x80AC, "Sub", out), mixer, ((TfMixerModel) mixer.model).sub, new ConsoleSettingsFactory(this));
		SourceBuilder.addSourcesDefault(RoutingFactory.createLabeledList("Matrix out", 0x800C, "Mtx", out), mixer, ((TfMixerModel) mixer.model).matrixBus, new DataFactory(this));
		{
			SignalGroup<SignalSource> monB = new SignalGroup<SignalSource>("Monitor out", 1, "Mon");
			EffectDispatcher.addPair(0x2C08, 0x2C18, "L", "R", monB.sources);
			out.addGroup(monB);
		}
		return out;
	}

	@Override
	public final GroupList<LevelSource> levelGroups() { return sources; }
	
	/** No virtual soundcheck support. */
	@Override
	public final VirtualSoundcheck createSoundcheck(MixerBase<?> mixer,
	 		MixerSessionSettings dwSettings) {
		return null;
	}
	
	@Override
	public final GroupList<SignalSource> groupsOf(int port) {
		// The port argument is unused, so every port gets the same sources: 0 Input, 1 USB and 2
		// Slot.
		GroupList<SignalSource> out = new GroupList<SignalSource>();
		SignalGroup<SignalSource> outXLR = new SignalGroup<SignalSource>("Local", 0, null);
		outXLR.sources.add(new SignalSource(0, "Input"));
		outXLR.sources.add(new SignalSource(1, "USB"));
		outXLR.sources.add(new SignalSource(2, "Slot"));
		out.addGroup(outXLR);
		return out;
	}
	
	/** Packs two 16-bit indices into one value and back. */
	public static final ValueMapper codec = new ValueMapper() {
		@Override
		public final int mapValue(int srcChan, int localChan) {
			// srcChan fills the low 16 bits and localChan the high 16, so mapValue(3, 5) = 3 | (5
			// << 16) = 327683; higher bits of either argument are dropped.
			return (srcChan & 0xFFFF) | (( localChan & 0xFFFF) << 16);
		}
		
		@Override
		public final IndexPair getSlot(int value) {
			// Inverse of mapValue: getSlot(327683) gives IndexPair(3, 5), and masking after the
			// shift keeps the high index within 0..65535 even for a negative packed value.
			return new IndexPair(value & 0xFFFF, (value >> 16) & 0xFFFF);
		}
	};
}
