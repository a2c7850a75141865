/*
 * Abstract model of a console's channel layout. Subclasses supply the ordered bus list, the layout
 * object and a model name. Construction calls init, which builds the layout and reads the strip
 * colours and PEQ names from it. rebuildOffsets lays the buses out end to end and builds id
 * groups. buildChannelList, findBusAt and groupByBus then work from those offsets, so
 * rebuildOffsets must run first after bus counts or routes change.
 */
package blob.mixer6;

import blob.channel11.EqDefaults;
import blob.dca.DcaChannel;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.mixer20.ChannelList;
import blob.module.ProcessorModule;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class MixerModel {
	public final Bus inputBus = new Bus("Input", "Ch", 0);
	public final Bus auxBus = new Bus("Aux", "Aux", 1);
	public final Bus fxReturnBus = new Bus("FX Return", "FxRet", 3);
	public final Bus mixBus = new Bus("Mix", "Mix", 4);
	public final Bus fxSendBus = new Bus("FX Send", "FxSnd", 2);
	public final Bus groupBus = new Bus("Group", "Grp", 5);
	public final Bus matrixBus = new Bus("Matrix", "Mtx", 7);
	public final Bus mainBus = new Bus("Main", "Main", 6);
	public final Bus dcaBus = new Bus("DCA", "DCA", 8);
	/** Shared fallback location for strips that stand on no bus of the model (send strips, unmatched targets). */
	public static final Bus defaultBus = new Bus("FX Send", "FxSnd", 2);
	
	public MixerColor[] strips;
	public List<String> stripNames;
	public ChannelList<BaseChannel> groups;
	public boolean dirty;
	public NetHeaderBase layout;
	public SignalList routing;
	
	public MixerModel() {
		super();
		dirty = false;
		routing = new SignalList();
		// createLayout runs here, inside the superclass constructor, before any subclass field
		// initializers have run.
		init();
	}

	public abstract List<Bus> getBuses();
	public abstract NetHeaderBase createLayout();
	public abstract String getModelName();
	
	public final void init() {
		layout = createLayout();
		// Takes the layout's first item list as the strip colours.
		strips = (MixerColor[]) layout.getItems(0).toArray(new MixerColor[0]);
		stripNames = layout.commonPeqNames();
	}
	
	/**
	 * Appends the bus only when its count is nonzero.
	 */
	public static void addIfNonEmpty(Bus bus, ArrayList<Bus> list) {
		if (bus.count == 0) {
			return;
		}
		
		list.add(bus);
	}
	
	// Assigns consecutive offsets to the buses, then merges adjacent non-empty buses of the same id into groups.
	public final void rebuildOffsets() {
		List<Bus> buses = getBuses();
		int index = 0;
		
		// Offsets are running sums of counts: counts 16, 8 and 4 give offsets 0, 16 and 24. The
		// pending lists are cleared here, before the next loop refills them.
		for (var p : buses) {
			p.offset = index;
			p.pendingRoutes.clear();
			index += p.count;
		}
		
		for (var p : buses) {
			for (var i = p.routes.iterator(); i.hasNext();) {
				var route = i.next();
				
				// Zero-slot routes are dropped, and each remaining route registers its source bus
				// in the target bus's pendingRoutes.
				if (route.getSlotCount() == 0) {
					i.remove();
				} else {
					route.bus.pendingRoutes.add(p);
				}
			}
		}
		
		LinkedHashMap<Integer, BaseChannel> map = new LinkedHashMap<>();
		
		for (var bus : getBuses()) {
			if (bus.count == 0) {
				continue;
			}
			
			int type = bus.id;
			var group = map.get(type);
			
			if (group == null) {
				map.put(type, new BaseChannel(bus));
			} else {
				// A later bus with the same id must start exactly where the group ends. A group at
				// offset 0 with count 16 plus a bus at offset 16 with count 8 gives count 24. On a
				// mismatch the method returns early and leaves groups as it was.
				if (bus.offset == group.offset + group.count) {
					group.count += bus.count;
				} else {
					EqDefaults.fail("Offset doesn't match");
					return;
				}
			}
		}
		
		// Groups come out in the order their id first appeared, because the map is a
		// LinkedHashMap.
		groups = new ChannelList<>(map.values());
	}
	
	public ArrayList<Bus> buildChannelList() {
		HashMap<Integer, Bus> seen = new HashMap<>();
		
		for (var bus : getBuses()) {
			for (var route : bus.routes) {
				var target = route.bus;
				// Results are keyed by the target's offset, so only the first route seen for each
				// target counts.
				if (seen.get(target.offset) != null) {
					continue;
				}
				
				if (route.getStartIndex() == 0 && route.getSlotCount() == target.count) {
					seen.put(target.offset, target);
				} else {
					// A partial route becomes a narrowed copy. For a target at offset 16 with
					// count 8, a route starting at 2 with 4 slots gives a chunk at offset 18 with
					// count 4.
					var chunk = new Bus(target);
					chunk.offset += route.getStartIndex();
					chunk.count = route.getSlotCount();
					seen.put(target.offset, chunk);
				}
			}
		}
		
		var result = new ArrayList<Bus>(seen.values());
		Collections.sort(result, new ByOffsetComparator());
		return result;
	}
	
	public MixerColor[] getStripsFor(int index) {
		return strips;
	}

	public float getDefaultLevel() {
		return 0.0f;
	}
	
	/**
	 * The range check is half-open. For a bus at offset 16 with count 8, offset 16 matches but
	 * offset 24 does not. Returns null if no bus covers the offset.
	 */
	public Bus findBusAt(int offset) {
		for (var bus : getBuses()) {
			if (offset >= bus.offset && offset < bus.offset + bus.count) {
				return bus;
			}
		}

		return null;
	}
	
	public int getTotalChannels() {
		// Sums all nine bus fields, whether or not getBuses includes them.
		return inputBus.count + auxBus.count + fxReturnBus.count + mixBus.count + groupBus.count + matrixBus.count + fxSendBus.count + mainBus.count + dcaBus.count;
	}
	
	// DCA modules go under an "IDCA" key; modules outside every known bus go under "Special".
	public final HashMap<Bus, List<ProcessorModule>> groupByBus(List<ProcessorModule> modules) {
		var buses = getBuses();
		HashMap<Bus, List<ProcessorModule>> result = new HashMap();
		
		// Every listed bus gets an entry, even an empty one. The IDCA and Special entries are
		// created only when a module lands in them.
		for (var bus : buses) {
			result.put(bus, new ArrayList<>());
		}
		
		var fallback = new Bus("Special", "", Integer.MIN_VALUE);
		var dcaBus = new Bus("IDCA", "", -2);

		for (var module : modules) {
			if (module instanceof DcaChannel) {
				var list = result.get(dcaBus);
				if (list == null) {
					list = new ArrayList<ProcessorModule>();
					result.put(dcaBus, list);
				}
				
				list.add(module);
				continue;
			}
			
			// A module is placed by its channel state's initial index, matched against the current
			// bus offsets.
			var bus = findBusAt(module.channelState.initialIndex);
			
			if (bus == null || !result.containsKey(bus)) {
				var list = result.get(fallback);
				if (list == null) {
					list = new ArrayList();
					result.put(fallback, list);
				}
				
				list.add(module);
			} else {
				var list = result.get(bus);
				list.add(module);
			}
		}
		
		return result;
	}
}
