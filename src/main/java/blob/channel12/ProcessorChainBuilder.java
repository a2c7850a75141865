package blob.channel12;

import blob.effects16.EffectTypeAdapter;
import blob.ju.MixerConnection;
import blob.compressor.CompressorCreator;
import blob.console.ConsoleMixer;
import blob.effectlist.EffectList;
import blob.effectlist.MergedPrimaryEffectList;
import blob.effectlist.MergedSecondaryEffectList;
import blob.effectlist.PrimaryEffectList;
import blob.effectlist.SecondaryEffectList;
import blob.eq.EqCreator;
import blob.mixer20.Bus;
import blob.knob.KnobCreator;
import blob.layout.ChannelLayout;
import blob.options.EffectOptions;
import blob.settings.Settings;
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
public final class ProcessorChainBuilder extends StripBuilder<ConsoleMixer> {
	public final Dispatcher allEffects;
	public final EffectOptions deactivatedOptions;

	/**
	 * Builds the slot specs first, then the effect options. The "dg" flag is read again further
	 * down, so both places must agree.
	 */
	public ProcessorChainBuilder(ConsoleMixer data, MixerConnection backend) {
		super(data, backend);
		ChannelLayout ref = data.model;
		Settings config = data.settings;

		// Build the list of slot specs
		allEffects = new Dispatcher();
		// Specs are passed to load in this list order, so moving an add call changes the chain
		// order.
		ArrayList<Route> slots = new ArrayList<>();

		Bus preMfxInput = ref.preMfxInput;
		Bus postMfxInput = ref.postMfxInput;
		Bus postFxInput = ref.postFxInput;
		Bus preOutput = ref.preOutput;
		Bus postOutput = ref.postOutput;
		slots.add(new Route(4, 0, new Bus[]{preMfxInput, postMfxInput, postFxInput, preOutput, postOutput}));
		slots.add(new Route(3, 0, new Bus[]{preMfxInput, postMfxInput}));
		slots.add(new Route(1, 0, new Bus[]{preMfxInput, postMfxInput, postFxInput, preOutput, postOutput}));
		slots.add(new Route(2, 0, new Bus[]{preMfxInput}));
		slots.add(new Route(21, 0, new Bus[]{preMfxInput}));

		// Feature flags default to false, so a missing flag leaves the optional slots out.
		if (config.features.getBoolean("flT", false))
			slots.add(new Route(20, 0, new Bus[]{preMfxInput}));
		slots.add(new Route(19, 0, new Bus[]{postFxInput, preOutput, postOutput}));
		slots.add(new Route(5, 0, new Bus[]{postFxInput, preOutput, postOutput}));
		slots.add(new Route(0, 0, new Bus[]{preMfxInput}));
		slots.add(new Route(6, 0, new Bus[]{preMfxInput}));

		// "dg" takes precedence over "auxPeq2". Exactly one of the three branches adds the
		// postMfxInput slots.
		if (config.features.getBoolean("dg", false)) {
			slots.add(new Route(9, 0, new Bus[]{postMfxInput}));
			slots.add(new Route(22, 0, new Bus[]{postMfxInput}));
		} else if (config.features.getBoolean("auxPeq2", false)) {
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

		// Reuses type numbers 16 and 17 with other groups, so the same type can appear in two
		// specs.
		if (config.features.getBoolean("aChDly", false)) {
			slots.add(new Route(16, 0, new Bus[]{postMfxInput}));
			slots.add(new Route(17, 0, new Bus[]{postFxInput}));
		}

		allEffects.assignRoutes(slots, ref);

		if (config.features.getBoolean("dg", false)) {
			EffectList full = new MergedPrimaryEffectList();

			// merge in every entry whose key is not yet in the root list
			ArrayList<EffectList.Entry> root = EffectList.rootEntries();
			ArrayList<EffectList.Entry> all = EffectList.allEntries();
			for (EffectList.Entry candidate : all) {
				boolean exists = false;
				for (EffectList.Entry existing : root) {
					if (existing.key.equals(candidate.key)) {
						exists = true;
						break;
					}
				}
				if (!exists) {
					root.add(candidate);
				}
			}

			// Each added entry goes right after the entry with the given id, or at the end if that
			// id is absent.
			EqCreator deqCreator = new EqCreator(9);
			EffectList.Entry deqEntry = new EffectList.Entry("Dual Dynamic EQ", 33, 0, "DEQ2", deqCreator);
			boolean inserted = false;
			for (int i = 0; i < root.size(); i++) {
				if (root.get(i).id == 27) {
					root.add(i+1, deqEntry);
					inserted = true;
					break;
				}
			}
			if (!inserted) {
				root.add(deqEntry);
			}

			//add additional compressors
			CompressorCreator evenCreator = new CompressorCreator(12);
			EffectList.Entry evenEntry = new EffectList.Entry("Even 88 Comp", 34, 0, "E88C", evenCreator);
			inserted = false;
			for (int i = 0; i < root.size(); i++) {
				if (root.get(i).id == 1) {
					root.add(i+1, evenEntry);
					inserted = true;
					break;
				}
			}
			if (!inserted) {
				root.add(evenEntry);
			}

			// Anchored on id 34, the Even 88 entry added just above, so this step must stay after
			// it.
			KnobCreator knobCreator = new KnobCreator(15);
			EffectList.Entry knobEntry = new EffectList.Entry("One Knob Comp", 36, 0, "ONEC", knobCreator);
			inserted = false;
			for (int i = 0; i < root.size(); i++) {
				if (root.get(i).id == 34) {
					root.add(i+1, knobEntry);
					inserted = true;
					break;
				}
			}
			if (!inserted) {
				root.add(knobEntry);
			}

            EffectTypeAdapter limitCreator = new EffectTypeAdapter(14);
			EffectList.Entry limitEntry = new EffectList.Entry("Limit Comp", 35, 0, "LMT", limitCreator);
			inserted = false;
			for (int i = 0; i < root.size(); i++) {
				if (root.get(i).id == 8) {
					root.add(i+1, limitEntry);
					inserted = true;
					break;
				}
			}
			if (!inserted) {
				root.add(limitEntry);
			}

			full.setEntries(root);

			// Both lists start as the merged list. The secondary list is replaced below.
			deactivatedOptions = new EffectOptions(full, full);
			EffectList exclude = new MergedSecondaryEffectList();
			// Ids allowed in the secondary list. 34, 35 and 36 keep the added compressors. 33 is
			// absent, so Dual Dynamic EQ appears only in the primary list.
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

			// Filters a copy, so full.entries keeps every entry.
			ArrayList<EffectList.Entry> filtered = new ArrayList(full.entries);
			filtered.removeIf(e -> !keep.contains(e.id));
			exclude.setEntries(filtered);

			deactivatedOptions.secondary = exclude;
		} else {
			// Without "dg", the root and full entry lists are used unchanged.
			EffectList full = new PrimaryEffectList();
			full.setEntries(EffectList.rootEntries());
			EffectList exclude = new SecondaryEffectList();
			exclude.setEntries(EffectList.allEntries());
			deactivatedOptions = new EffectOptions(full, exclude);
		}
	}

	/**
	 * Every strip shares the same slot and options instances.
	 */
	@Override
	public ChannelStrip<ConsoleMixer> createStrip(Bus row) {
		return new ProcessorChainStrip(this, row, allEffects, deactivatedOptions);
	}
}
