/*
 * Assembles, once per session in the constructor, the two shared objects that every strip from
 * this builder receives: a dispatcher of processor slot routes, where each route lists the buses
 * its slot is offered on, and an event dispatcher that pairs a full preset table with an excluded
 * one. Flags in the session context settings decide which slots are added and which preset lists
 * are used. With "dg" set, the compressor and gate presets are merged, four extra entries are
 * spliced in after chosen codes, and a filtered copy becomes the dispatcher's buffer. createStrip
 * then passes both objects, unchanged, to each new strip.
 */
package blob.channel12;

import blob.effects16.EffectTypeAdapter;
import blob.ju.MixerConnection;
import blob.launcher.ComponentFactory;
import blob.session12.MixerSessionBase;
import blob.dynamics10.PresetTable;
import blob.dynamics10.PresetAlpha;
import blob.dynamics10.PresetBeta;
import blob.dynamics10.PresetGamma;
import blob.dynamics10.DefaultPresetTable;
import blob.channel11.EqDefaults;
import blob.mixer20.Bus;
import blob.adapter2.EqBandAdapter;
import blob.mixer6.MixerModel;
import blob.midi4.EventDispatcher;
import blob.devson.DevsonObject;
import blob.routing21.Dispatcher;
import blob.routing21.Route;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds the processor slot chain and the effect options for a strip.
 */
public final class ProcessorChainBuilder extends StripBuilder<MixerSessionBase> {
	/**
	 * Routes for all slots, filled once by assignRoutes in the constructor and shared by every
	 * strip created afterwards.
	 */
	public final Dispatcher allEffects;
	/**
	 * Holds the full and excluded preset tables; which tables these are depends on the "dg"
	 * setting at construction.
	 */
	public final EventDispatcher deactivatedOptions;

	public ProcessorChainBuilder(MixerSessionBase data, MixerConnection backend) {
		super(data, backend);
		MixerModel ref = data.model;
		DevsonObject config = data.context.settings;

		// Build the list of slot specs
		allEffects = new Dispatcher();
		// The order of this list is the order passed to assignRoutes; each Route takes a slot
		// number, 0, and the buses the slot is available on.
		ArrayList<Route> slots = new ArrayList<>();

		Bus preMfxInput = ref.inputBus;
		Bus postMfxInput = ref.auxBus;
		Bus postFxInput = ref.mixBus;
		Bus preOutput = ref.matrixBus;
		Bus postOutput = ref.mainBus;
		slots.add(new Route(4, 0, new Bus[]{preMfxInput, postMfxInput, postFxInput, preOutput, postOutput}));
		slots.add(new Route(3, 0, new Bus[]{preMfxInput, postMfxInput}));
		slots.add(new Route(1, 0, new Bus[]{preMfxInput, postMfxInput, postFxInput, preOutput, postOutput}));
		slots.add(new Route(2, 0, new Bus[]{preMfxInput}));
		slots.add(new Route(21, 0, new Bus[]{preMfxInput}));

		// The route for slot 20 is present only when the "flT" setting is true; it defaults to
		// false.
		if (config.getBoolean("flT", false))
			slots.add(new Route(20, 0, new Bus[]{preMfxInput}));
		slots.add(new Route(19, 0, new Bus[]{postFxInput, preOutput, postOutput}));
		slots.add(new Route(5, 0, new Bus[]{postFxInput, preOutput, postOutput}));
		slots.add(new Route(0, 0, new Bus[]{preMfxInput}));
		slots.add(new Route(6, 0, new Bus[]{preMfxInput}));

		// "dg" takes precedence over "auxPeq2": when both are true, slots 9 and 22 are added and
		// slot 12 is not; when neither is set, slot 8 alone is added on the aux bus.
		if (config.getBoolean("dg", false)) {
			slots.add(new Route(9, 0, new Bus[]{postMfxInput}));
			slots.add(new Route(22, 0, new Bus[]{postMfxInput}));
		} else if (config.getBoolean("auxPeq2", false)) {
			slots.add(new Route(9, 0, new Bus[]{postMfxInput}));
			slots.add(new Route(12, 0, new Bus[]{postMfxInput}));
		} else {
			slots.add(new Route(8, 0, new Bus[]{postMfxInput}));
		}
		slots.add(new Route(23, 0, new Bus[]{preMfxInput, postFxInput, preOutput, postOutput}));
		slots.add(new Route(7, 0, new Bus[]{postFxInput, preOutput, postOutput}));
		slots.add(new Route(10, 0, new Bus[]{preMfxInput}));
		slots.add(new Route(11, 0, new Bus[]{postFxInput, preOutput, postOutput}));
		slots.add(new Route(13, 0, new Bus[]{preMfxInput, postMfxInput, postFxInput, preOutput, postOutput}));
		slots.add(new Route(14, 0, new Bus[]{preMfxInput, postFxInput, preOutput, postOutput}));
		slots.add(new Route(15, 0, new Bus[]{preMfxInput}));
		slots.add(new Route(18, 0, new Bus[]{preMfxInput}));
		slots.add(new Route(16, 0, new Bus[]{preMfxInput}));
		slots.add(new Route(17, 0, new Bus[]{preOutput, postOutput}));

		// Adds second routes for slots 16 and 17 on other buses, so when "aChDly" is set those
		// slot numbers appear twice in the list.
		if (config.getBoolean("aChDly", false)) {
			slots.add(new Route(16, 0, new Bus[]{postMfxInput}));
			slots.add(new Route(17, 0, new Bus[]{postFxInput}));
		}

		allEffects.assignRoutes(slots, ref);

		if (config.getBoolean("dg", false)) {
			PresetTable full = new PresetAlpha();

			// merge in every entry whose key is not yet in the root list
			ArrayList<PresetTable.PresetEntry> root = PresetTable.compressorPresets();
			// Entries are matched by display name, not by code, so a gate preset whose name
			// already appears among the compressor presets is dropped. New names are appended in
			// gate-list order, and because the inner loop also scans entries appended earlier,
			// repeated names within the gate list keep only their first entry.
			ArrayList<PresetTable.PresetEntry> all = PresetTable.gatePresets();
			for (PresetTable.PresetEntry candidate : all) {
				boolean exists = false;
				for (PresetTable.PresetEntry existing : root) {
					if (existing.displayName.equals(candidate.displayName)) {
						exists = true;
						break;
					}
				}
				if (!exists) {
					root.add(candidate);
				}
			}

			EqDefaults deqCreator = new EqDefaults(9);
			PresetTable.PresetEntry deqEntry = new PresetTable.PresetEntry("Dual Dynamic EQ", 33, 0, "DEQ2", deqCreator);
			// Each insert below places its entry right after the first entry with the given code,
			// or appends it if no entry has that code; e.g. with codes [26, 27, 28] the code-33
			// entry lands at index 2, giving [26, 27, 33, 28].
			boolean inserted = false;
			for (int i = 0; i < root.size(); i++) {
				if (root.get(i).code == 27) {
					root.add(i+1, deqEntry);
					inserted = true;
					break;
				}
			}
			if (!inserted) {
				root.add(deqEntry);
			}

			//add additional compressors
			ComponentFactory evenCreator = new ComponentFactory(12);
			PresetTable.PresetEntry evenEntry = new PresetTable.PresetEntry("Even 88 Comp", 34, 0, "E88C", evenCreator);
			inserted = false;
			for (int i = 0; i < root.size(); i++) {
				if (root.get(i).code == 1) {
					root.add(i+1, evenEntry);
					inserted = true;
					break;
				}
			}
			if (!inserted) {
				root.add(evenEntry);
			}

			EqBandAdapter knobCreator = new EqBandAdapter(15);
			PresetTable.PresetEntry knobEntry = new PresetTable.PresetEntry("One Knob Comp", 36, 0, "ONEC", knobCreator);
			inserted = false;
			for (int i = 0; i < root.size(); i++) {
				// This must run after the code-34 insert above, so the code-36 entry follows the
				// first code-34 entry; if code 1 was missing, both were appended and still end in
				// the order 34, 36.
				if (root.get(i).code == 34) {
					root.add(i+1, knobEntry);
					inserted = true;
					break;
				}
			}
			if (!inserted) {
				root.add(knobEntry);
			}

            EffectTypeAdapter limitCreator = new EffectTypeAdapter(14);
			PresetTable.PresetEntry limitEntry = new PresetTable.PresetEntry("Limit Comp", 35, 0, "LMT", limitCreator);
			inserted = false;
			for (int i = 0; i < root.size(); i++) {
				if (root.get(i).code == 8) {
					root.add(i+1, limitEntry);
					inserted = true;
					break;
				}
			}
			if (!inserted) {
				root.add(limitEntry);
			}

			full.setPresets(root);

			// Both tables start as the same merged table; the second one is replaced a few lines
			// below through the buffer field.
			deactivatedOptions = new EventDispatcher(full, full);
			PresetTable exclude = new PresetBeta();
			// Codes kept in the excluded table's copy; any merged entry whose code is not in this
			// set, such as the code-33 entry added above, is removed.
			Set<Integer> keep = new HashSet<>();
			keep.add(20);
			keep.add(21);
			keep.add(22);
			keep.add(23);
			keep.add(24);
			keep.add(14);
			keep.add(32);
			keep.add(18);
			keep.add(15);
			keep.add(0);
			keep.add(1);
			keep.add(2);
			keep.add(3);
			keep.add(4);
			keep.add(5);
			keep.add(6);
			keep.add(7);
			keep.add(8);
			keep.add(9);
			keep.add(10);
			keep.add(11);
			keep.add(12);
			keep.add(13);
			keep.add(16);
			keep.add(17);
			keep.add(34);
			keep.add(35);
			keep.add(36);

			// Copies the list, so removeIf narrows only the copy and leaves the full table's
			// entries intact.
			ArrayList<PresetTable.PresetEntry> filtered = new ArrayList(full.presets);
			filtered.removeIf(e -> !keep.contains(e.code));
			exclude.setPresets(filtered);

			deactivatedOptions.buffer = exclude;
		} else {
			// Without "dg", the full table takes the compressor presets and the excluded table
			// takes the gate presets, with no merging.
			PresetTable full = new PresetGamma();
			full.setPresets(PresetTable.compressorPresets());
			PresetTable exclude = new DefaultPresetTable();
			exclude.setPresets(PresetTable.gatePresets());
			deactivatedOptions = new EventDispatcher(full, exclude);
		}
	}

	@Override
	public ChannelStrip<MixerSessionBase> createStrip(Bus row) {
		// Every strip gets the same two shared objects built in the constructor, plus its own bus
		// row.
		return new blob.channel12.ChannelStrip(this, row, allEffects, deactivatedOptions);
	}
}
