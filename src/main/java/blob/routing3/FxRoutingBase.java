/*
 * Console routing base for effect modules. It lists the sources an effect can draw from: USB, the
 * channel, mix and group buses, effect sends and effect racks. It also applies route changes to
 * each module's insert flag and route slots. The constructor collects every effect module's left
 * and right ports into a pinned group with id 1; fxRoutes holds that group and levelGroupAt reads
 * it in pairs. Source lists are rebuilt from the live mixer on each call, and route edits pass
 * those fresh lists to the inherited restoreRoute, setRoute, clearRoute and refreshInsert.
 */
package blob.routing3;

import blob.mixer20.Bus;
import blob.eq4.EqChannel;
import blob.text.Strings;
import blob.linking.LinkPlanner;
import blob.mixsession.MixerBase;
import blob.binding6.Binding;
import blob.binding6.BindingTable;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.ConsoleRouting;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.routing.vs.VirtualSoundcheck;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public abstract class FxRoutingBase extends ConsoleRouting.Base<blob.mixsession.MixerBase<?>> {
	/**
	 * Static, so it needs no mixer: it builds one locked group of 18 sources with ids 0 to 17,
	 * where id i gets the label i + 1.
	 */
	public static GroupList<SignalSource> createUsbSources () {
		GroupList<SignalSource> g0 = new GroupList<>(); {
			SignalGroup<SignalSource> usb = new SignalGroup<>("USB", 0, "U");
			usb.locked = true;
			g0.addGroup(usb);
			for (int i = 0; i < 18; ++i) {
				int src = i + 1;
				usb.items.add(new SignalSource(i, String.valueOf(src)));
			}
		}
		return g0;
	}
	/**
	 * Builds a new list on every call. Group ids 1, 2 and 3 stand for the channel, mix and group
	 * buses.
	 */
	public final GroupList<SignalSource> createInsertSources () {
		blob.mixsession.MixerBase<?> d_ = mixer;
		// One handler and one mapper are created here and passed to all three addSourcesFull calls
		// rather than a new pair per bus.
		SourceBuilder.CounterMapper ca = new SourceBuilder.CounterMapper();
		SourceBuilder.HandlerHolder handler_ = new SourceBuilder.HandlerHolder(ca);
		SourceBuilder.MappingHandler mapper = new SourceBuilder.MappingHandler(0);
		GroupList<SignalSource> g0 = new GroupList<>(); {
			{{
				Bus b = mixer.model.inputBus;
				SignalGroup<SignalSource> g = SourceBuilder.createGroup(1, b);
				SourceBuilder.addSourcesFull(g, d_, b, false, true, handler_, mapper);
				g0.addGroup(g);
			}{
				Bus b = mixer.model.mixBus;
				SignalGroup<SignalSource> g = SourceBuilder.createGroup(2, b);
				SourceBuilder.addSourcesFull(g, d_, b, false, true, handler_, mapper);
				g0.addGroup(g);
			}{
				Bus b = mixer.model.groupBus;
				SignalGroup<SignalSource> g = SourceBuilder.createGroup(3, b);
				SourceBuilder.addSourcesFull(g, d_, b, false, true, handler_, mapper);
				g0.addGroup(g);
			}}
		}
		return g0;
	}
	/**
	 * Builds one group (id 4) holding a single source for the send channel at fxSendBus.offset +
	 * index. For example, offset 16 and index 2 read mixer.channels[18]; an index past the array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public final GroupList<SignalSource> createFxSendSources (int index) {
		GroupList<SignalSource> g0 = new GroupList<>(); {
			SignalGroup<SignalSource> g1 = SourceBuilder.createGroup(4, mixer.model.fxSendBus);
			g1.items.add(SignalSource.createFromSource(0, mixer.channels[mixer.model.fxSendBus.offset + index]));
			g0.addGroup(g1);
		}
		return g0;
	}
	/**
	 * Linking on restores this part's route from a fresh insert list. Linking off does not restore
	 * anything: it writes 4 to the slot level and 0 to the balance with a null source.
	 */
	public final void applyLink (boolean state_, int part_, blob.binding.EffectModule module_, LevelSource slot_) {
		if (state_) {
			restoreRoute(module_, part_, slot_, createInsertSources());
		} else {
			slot_.level.set(4, null);
			slot_.balance.set(0, null);
		}
	}
	/**
	 * Delegates to the inherited four-argument refreshInsert with a freshly built insert list and
	 * this routing; RefreshCallback calls it on value changes.
	 */
	public final void refreshInsert (blob.dynamics2.InsertEffect processor_) {
		refreshInsert(processor_, mixer, createInsertSources(), this);
	}
	@Override
	public final GroupList<SignalSource> channelGroupsOf (blob.module.ProcessorModule processor_) {
		GroupList<SignalSource> l = new GroupList<>(); {
			SignalGroup<SignalSource> g0 = new SignalGroup<>("None", 0, null);
			SignalSource src = new SignalSource(0, "None");
			src.copyFlag = true;
			g0.items.add(src);
			l.addGroup(g0);
			g0 = new SignalGroup<>("FX", 1, null);
			l.addGroup(g0);
			ArrayList<blob.binding.Effect> racks = mixer.effects.effects;
			// Ids rise by one per entry across all racks. Two racks give ids 1 and 2 when the
			// channel is active, or ids 1 to 4 (rack 1 left, rack 1 right, rack 2 left, rack 2
			// right) otherwise. Rack numbers in names are 1-based, while racks is read at i - 1.
			int id = 1;
			for (int i = 1; i <= racks.size (); ++i) {
				String name = Strings.concatWithNumber(i, "Rack ");
				blob.binding.Effect plugin = racks.get(i - 1);
				// a linked rack gets one entry, otherwise one per side
				if (processor_.channelState.active) {
					src = new SignalSource(id++, name);
					// The linked entry's span uses Integer.MIN_VALUE, where the per-side entries
					// below use 0 for left and 1 for right.
					src.groupRef = new SignalSource.Span(plugin, Integer.MIN_VALUE);
					g0.items.add(src);
				} else {
					src = new SignalSource(id++, name + " L");
					src.groupRef = new SignalSource.Span(plugin, 0);
					g0.items.add(src);
					src = new SignalSource(id++, name + " R");
					src.groupRef = new SignalSource.Span(plugin, 1);
					g0.items.add(src);
				}
			}
		}
		return l;
	}
	@Override
	public final GroupList<SignalSource> groupsOf (int index_) {
		// Only index 1 gets a list: the send group for send 0 followed by the channel, mix and
		// group bus groups. Any other index returns null, which callers must handle.
		GroupList<SignalSource> g0 = null;
		if (index_ == 1) {
			g0 = new GroupList<>();
			GroupList<SignalSource> sources = createFxSendSources (0);
			g0.groups.addAll(sources.groups);
			sources = createInsertSources ();
			g0.groups.addAll(sources.groups);
		}
		return g0;
	}
	@Override
	public final GroupList<LevelSource> levelGroups () {
		return fxRoutes;
	}
	@Override
	public final SignalGroup<LevelSource> levelGroupAt (int id_, int channels_) {
		// Group id 1 is the port group built in the constructor. id_ is doubled to pick one
		// module's left and right ports, so id_ 3 reads ports 6 and 7; an id_ at or past the
		// module count throws IndexOutOfBoundsException.
		SignalGroup<LevelSource> portGroup = fxRoutes.findGroupById(1);
		SignalGroup<LevelSource> g0 = new SignalGroup<>(portGroup.name, portGroup.type, null);
		ArrayList<LevelSource> ports = portGroup.items;
		id_ *= 2;
		g0.items.add(ports.get(id_));
		g0.items.add(ports.get(id_ + 1));
		return g0;
	}
	@Override
	public VirtualSoundcheck createSoundcheck (blob.mixsession.MixerBase<?> mixer_, MixerSessionSettings settings_) {
		VirtualSoundcheck s1 = new RoutingSettingsPage(mixer_, settings_, 1);
		GroupList<SignalSource> g0 = s1.sourceGroups;
		g0.groups.clear();
		for (SignalGroup<SignalSource> g1 : createUsbSources ().groups) {
			g0.addGroup(g1);
		}
		return s1;
	}
	@Override
	public final void onRouteChanged (blob.binding.EffectModule module_, int index_, int parts_, int index0_) {
		// Every module passed here must be an EqChannel, or the cast throws ClassCastException.
		blob.eq4.EqChannel proc_ = (blob.eq4.EqChannel) module_;
		// 4 removes the insert on both sides
		if (parts_ == 4) {
			proc_.insert.set(false, this);
			clearRoute(module_, 0, createInsertSources(), null);
			clearRoute(module_, 1, createInsertSources(), null);
		} else {
			// parts_ 0 clears the route at index_ before setting it, while other values set over
			// the existing route. The insert flag is switched on only after the route is set.
			if (parts_ == 0) {
				clearRoute(module_, index_, createInsertSources(), null);
			}
			setRoute(module_, index_, index0_, parts_, createInsertSources());
			proc_.insert.set(true, this);
		}
	}
	@Override
	public final BindingTable bindingTableFor (blob.binding.EffectModule module_) {
		Binding[] array_ = new Binding[3]; {
			GroupList<SignalSource> g0 = new GroupList<>(); {
				SignalGroup<SignalSource> g1 = new SignalGroup<>("None", 0, null);
				SignalSource src = new SignalSource(0, "None");
				src.copyFlag = true;
				g1.items.add(src);
				g0.addGroup(g1);
			}
			array_[0] = new Binding("None", g0, 0);
		}
		// The three entries are tagged 0, 2 and 1. The Fx Send entry uses module_.size as the send
		// index, so that size must fall inside the send channels.
		array_[1] = new Binding("Fx Send", createFxSendSources(module_.size), 2);
		array_[2] = new Binding("Insert", createInsertSources(), 1);
		return new BindingTable(array_);
	}
	@Override
	public final void updateBindings (blob.routing13.Binding[] binds_, blob.routing13.Binding ch_, BindingTable table_) {
		LinkPlanner planner = new LinkPlanner();
		// RoutingResetCallback is registered as the fallback action before apply runs.
		planner.addFallbackAction(new RoutingResetCallback());
		planner.apply(binds_, null, ch_, this);
	}
	public FxRoutingBase(MixerBase mixer_) {
		super(mixer_);
		SignalGroup<LevelSource> main = new SignalGroup<>("FX", 1, null);
		// Ports are added left then right for each module, which is the pairing levelGroupAt
		// relies on.
		main.pinned = true;
		for (blob.binding.EffectModule channel : mixer_.effects.modules) {
			// Every effect module must be an EqChannel, or the constructor throws
			// ClassCastException.
			EqChannel proc_ = (EqChannel) channel;
			main.items.add(proc_.leftPort);
			main.items.add(proc_.rightPort);
		}
		registerGroup(main, "fxIn");
		fxRoutes.addGroup(main);
	}
	/**
	 * Java runs this initializer after super(mixer_) returns and before the constructor body. The
	 * body can therefore add to it, but anything the base constructor calls sees null.
	 */
	public final GroupList<LevelSource> fxRoutes = new GroupList<>();
}
