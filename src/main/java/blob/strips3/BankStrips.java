/*
 * Builds the data model for one numbered bank and rebuilds its level strip whenever the selected
 * model changes. build creates two side nodes under a hidden, locked holder. Each side has on,
 * model and mix slots, ten generic registry values under key v, and a sidechain filter section.
 * build then binds a Bank B toggle and installs a SwitchedBinding over both sides' model slots as
 * the StripBuilder's value. StripBuilder.onValueChanged reads the selection, collects the chosen
 * side's slots into a StripList, maps the generic values onto strip parameters with curves picked
 * per model, and passes the result to the sink.
 */
package blob.strips3;

import blob.binding.PairCallback;
import blob.binding4.IntEqualityBinding;
import blob.binding4.NotBinding;
import blob.binding4.PropertyFactory;
import blob.bindings3.IndexedChoice;
import blob.compressor7.CompressorDefinition;
import blob.console5.ByteArrayCodec;
import blob.console5.ControlHelpers;
import blob.groupsync.DispatchListener;
import blob.dispatch2.Registry;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.SidechainRouter;
import blob.eq.ObjectBuilder;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.IndexedEqualizer;
import blob.filters.BandBase;
import blob.filters.BandGroup;
import blob.response.FilterBand;
import blob.filters.FrequencyScale;
import blob.util2.Action;
import blob.fxpanel.CurveSlots;
import blob.items.ThemeSupport;
import blob.dynamics2.ParamKeys.LinkKeys;
import blob.format.SerialHelper;
import blob.paths2.MixerPaths;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.model.Node2;
import blob.model.TypedKey;
import blob.module.ProcessorModule;
import blob.param.curve.ParamCurveSet;
import blob.param4.Parameter2;
import blob.pref.PrefFactory;
import blob.send.ChannelSend;
import blob.sidechain.SourceSelection;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.derived.SwitchedBinding;
import blob.tree.TreeNode;

import java.util.ArrayList;

public final class BankStrips
    extends FactoryChannel<IndexedEqualizer, ObjectBuilder> {
    /**
     * Used in every path of this bank's slots; bank 0 also gets a different default model name.
     */
    public final int bankNumber;

    public BankStrips(ObjectBuilder factory,
            int bankNumber,
                      Action.BiConsumer<ProcessorModule, EqualizerBase> sink, String curveName) {
        super(factory);

        this.bankNumber = bankNumber;
        this.sourceBinding = sink;
        this.bankName = curveName;
    }

    /**
     * Receives the owner module and the newly built strip each time the selection changes, and
     * receives null for unhandled selections.
     */
    public final Action.BiConsumer<ProcessorModule, EqualizerBase> sourceBinding;

    /**
     * Curve name looked up for the model choice on both sides.
     */
    public final String bankName;

    public final IndexedEqualizer build() {
        String modelName;
        int index, side;

        // Initial string of each model slot: definitionNames[2] for bank 0, definitionNames[0] for
        // every other bank.
        modelName = CompressorDefinition.definitionNames[0];

        if (bankNumber == 0) {
            modelName = CompressorDefinition.definitionNames[2];
        }

        ObjectBuilder factory = this.factory;
        StripBuilder model = new StripBuilder(factory.module, curves,
                sourceBinding);
        ListNode bankHolder = new ListNode();

        // Sides 0 and 1 get the same structure, and onValueChanged later picks one of them by
        // index.
        for (side = 0; side <= 1; ++side) {
            DataModelNode data = new DataModelNode();
            Slot valueBinding;

            // On, model and mix are bound under typed keys so onValueChanged can fetch them from
            // the chosen side with getTyped.
            valueBinding = booleanSlot(factory.paths.busSend(bankNumber, side), false);
            data.bindTyped(ParamKeys.ON, valueBinding);

            valueBinding = stringSlot(factory.paths.panPath(bankNumber, side), modelName);
            // Exposes the stored name as an index into definitionNames, which is the value the
            // SwitchedBinding later yields to choose a layout.
            valueBinding = new IndexedChoice(valueBinding, CompressorDefinition.definitionNames,
                    curves.getCurve(bankName));
            data.bindTyped(ParamKeys.MODEL, valueBinding);

            valueBinding = floatSlot(factory.paths.sendPan(bankNumber, side), curves.resonanceCurve);
            data.bindTyped(ParamKeys.MIX, valueBinding);

            ListNode list = new ListNode();

            // Ten generic values per side, each registered at its own indexed path. The selected
            // model decides which of them onValueChanged binds, and with which curve.
            for (index = 0; index < 0xa; ++index) {
                PropertyFactory node;

                String path = factory.paths.indexedPath(bankNumber, side, index);
                node = new PropertyFactory(registry, path, 0);
                registry.put(node);
                list.bindValue("", node);
            }

            // onValueChanged looks up key v to collect these values in insertion order.
            list.getModel().key = "v";
            data.addContainerChild(list, false);

            // sidechain filter section of this bank side
            MixerBase mixer = factory.mixer;
            ParamCurveSet mixerCurves = mixer.curves;
            Registry mixerRegistry = mixer.registry;
            PrefFactory prefs = mixer.prefs;
            // The filter index is channelIndex / 24 when feature 18 is present, so channel 50
            // gives 2; without the feature it is -1.
            int filterIndex = factory.hasFeature(18) ? factory.channelIndex / 24 : -1;
            FrequencyScale scale = mixerCurves.frequencyScale;
            SidechainFilter.Section filter = new SidechainFilter.Section(filterIndex, mixer, scale);
            MixerPaths mixerPaths = (MixerPaths) factory.paths;
            String sourcePath = mixerPaths.filterSourcePath(bankNumber, side);
            String[] sourceNames = SidechainFilter.sourceNames;
            // The source name and source index each get a preference slot in the mixer registry,
            // and both feed the SourceSelection attached to the filter.
            Slot<String> sourceSlot = prefs.stringPref(sourcePath, sourceNames[0]);
            mixerRegistry.put(sourceSlot);
            IndexedChoice sourceChoice = new IndexedChoice(sourceSlot, sourceNames, (Parameter2) null);
            Slot<Integer> sourceIndex = prefs.intPref(mixerPaths.filterSourceIndexPath(bankNumber, side), 0, null);
            mixerRegistry.put(sourceIndex);
            filter.setSourceSelector(new SourceSelection(sourceChoice, sourceIndex, filter));
            FilterBand band = new FilterBand(0, filter);
            String typePath = mixerPaths.filterTypePath(bankNumber, side);
            String[] typeNames = SidechainFilter.typeNames;
            Slot<String> typeSlot = prefs.stringPref(typePath, typeNames[0]);
            mixerRegistry.put(typeSlot);
            // The type choice uses curve scft, the frequency uses the mixer's output curve, and Q
            // comes from curve lq through CurveSlots.
            Parameter2 typeCurve = mixerCurves.getCurve("scft");
            IndexedChoice typeChoice = new IndexedChoice(typeSlot, typeNames, typeCurve);
            band.setType(typeChoice);
            Slot<Float> frequency = prefs.floatPref(mixerPaths.filterFrequencyPath(bankNumber, side),
                    mixerCurves.outputCurve);
            mixerRegistry.put(frequency);
            band.setFrequency(frequency);
            band.setQ(CurveSlots.create(mixerCurves, "lq", prefs, mixerPaths.filterQPath(bankNumber, side),
                    mixerRegistry));
            BandGroup bands = new BandGroup();
            // The single band is active only while the NotBinding over this equality test on the
            // filter type is true.
            IntEqualityBinding typeMatch = new IntEqualityBinding(typeChoice, 0, 2);
            bands.setCondition(new NotBinding(typeMatch));
            bands.setBands(new BandBase[] {
                    band
            });
            filter.setBandGroup(bands);
            // onValueChanged finds this section with getChild through the id filter.
            filter.getModel().id = "filter";
            data.addContainerChild(filter, false);

            bankHolder.addContainerChild(data, false);
        }

        // The holder is keyed banks, hidden and locked. Its children are the sides in build order,
        // which the index lookups below rely on.
        TreeNode key = bankHolder.getModel();
        key.key = "banks";
        key.setVisible(false);
        key.setLocked();
        model.addContainerChild(bankHolder, false);

        // Bank B toggle, default false, stored at the bank's input label path and bound under
        // bankBKey so that onValueChanged can read it.
        Slot<Boolean> checked = booleanSlot(factory.paths.inputLabel(bankNumber), false);

        TreeNode milestone = model.bindValue(bankBKey.name, checked);

        milestone.name = "Bank B";
        milestone.order = 28;

        String modelKey = ParamKeys.MODEL.name;

        // The SwitchedBinding wraps side 0's model slot, with the Bank B toggle as its switch and
        // side 1's model slot as falseSource.
        Node2 child = (Node2) bankHolder.getChildren().get(0);
        SwitchedBinding slot = new SwitchedBinding(child.getOrCreateChild(modelKey).getValueBinding());

        child = (Node2) bankHolder.getChildren().get(1);
        Slot other = child.getOrCreateChild(modelKey).getValueBinding();

        slot.switchB = checked;
        slot.falseSource = other;
        ThemeSupport.configureRoute(model, slot);
        // valueBinding must be set before the direct onValueChanged call, because that call reads
        // it. The direct call builds the first strip, and the listener rebuilds the strip on every
        // later change.
        model.valueBinding = slot;
        slot.addListener(model);
        model.onValueChanged((Integer) slot.get(), null);

        return model;
    }

    /**
     * Shared by build, which binds the Bank B toggle under this key, and onValueChanged, which
     * reads it back.
     */
    public static final TypedKey<Boolean> bankBKey = TypedKey.booleanKey("bankB");

    /**
     * Root node returned by build; it holds the banks, listens to the model selection and turns
     * each selection into a LevelStrip.
     */
    public static final class StripBuilder
            extends DataModelNode
            implements IndexedEqualizer, Callback<Integer> {

        public final ProcessorModule owner;
        public final ParamCurveSet config;
        public final Action.BiConsumer<ProcessorModule, EqualizerBase> sink;

        public StripBuilder(ProcessorModule host, ParamCurveSet config,
                               Action.BiConsumer sink) {
            super();

            this.owner = host;
            this.config = config;
            this.sink = sink;
        }

        /**
         * Set by build to the model SwitchedBinding and read by getIndex and onValueChanged, so it
         * is null until build has wired it.
         */
        public SwitchedBinding valueBinding;

        /**
         * Set only for selection 8, and kept so that the next selection change can detach its
         * listeners.
         */
        public GainLink pendingLink;

        /**
         * Strip id 2; items 0 to 5 become threshold, attack, release, ratio, knee and gain.
         */
        public final LevelStrip buildFaderLayout(StripList list) {
            LevelStrip executor;

            executor = newStrip(list, 0x2);
            executor.settings = new ChannelSend();
            executor.setThreshold(list.itemAt(0).bindInfo(config.depthCurve));
            executor.setAttack(list.itemAt(0x1).bindInfo(config.gainCurve));
            executor.setRelease(list.itemAt(0x2).bindInfo(config.panCurve));
            executor.setRatio(list.itemAt(0x3).bindInfo(config.levelCurve));
            executor.setKnee(list.itemAt(0x4).bindInfo(config.cutoffCurve));
            executor.setGain(list.itemAt(0x5).bindInfo(config.releaseCurve));

            return executor;
        }

        /**
         * Strip id 0; items 0 to 4 feed threshold, attack, range, hold and release. The range
         * value is also kept as gain2, which LevelStrip reports as its bass slot.
         */
        public final LevelStrip buildBusLayout(StripList list) {
            LevelStrip executor;

            executor = newStrip(list, 0);
            executor.setThreshold(list.itemAt(0).bindInfo(config.thresholdCurve));
            executor.setAttack(list.itemAt(0x1).bindInfo(config.rateCurve));
            executor.gain2 = (PropertyFactory.FloatValueBinding) list.itemAt(0x2).bindInfo(config.ratioCurve);
            executor.bindTyped(((ParamKeys.CompressorKeys) null).RANGE, executor.gain2);
            executor.setHold(list.itemAt(0x3).bindInfo(config.attackCurve));
            executor.setRelease(list.itemAt(0x4).bindInfo(config.speedCurve));

            return executor;
        }

        /**
         * Takes mix, enabled and filter from the StripList and also binds mix under the MIX key;
         * id becomes LevelStrip.channel.
         */
        public static LevelStrip newStrip(StripList list, int id) {
            LevelStrip executor;

            executor = new LevelStrip(new ChannelSend(), id);
            executor.settings = new ChannelSend();
            executor.mix = list.level;
            executor.bindTyped(ParamKeys.MIX, executor.mix);
            executor.setEnabled(list.enabled);
            executor.setFilter(list.options);

            return executor;
        }

        @Override
        public final void onValueChanged(Integer value, Object sender) {
            LevelStrip executor = null;
            int selected;
            ParamCurveSet curves;
            PropertyFactory prop;

            // Detaches the previous link's listeners first, so a link from an earlier selection
            // stops reacting once the strip is replaced.
            if (pendingLink != null) {
                pendingLink.source.removeListener(pendingLink);
                pendingLink.target.removeListener(pendingLink.levelListener);
                pendingLink.enabled.removeListener(
                        pendingLink.enabledListener);
                pendingLink = null;
            }

            selected = ControlHelpers.getDisplayIndex(valueBinding);

            // The side is picked by the Bank B toggle: 1 when it is true, 0 otherwise.
            Node2 ap = getOrCreateChild(
                            ByteArrayCodec.join("banks", ((Boolean) getTyped(bankBKey).get()).booleanValue()
                                    ? 1 : 0));

            BankStrips.StripList list = new BankStrips.StripList(
                    ap.getTyped(ParamKeys.ON),
                    ap.getTyped(ParamKeys.MIX),
                    (SidechainRouter) ap.getChild("filter"));

            // Values are collected in child order, so itemAt(i) is the i-th generic value of that
            // side.
            for (Node2 child : ap.getOrCreateChild("v").getChildren()) {
                prop = (PropertyFactory) child.getValueBinding();
                list.items.add(prop);
            }

            curves = config;

            // Selections 0–1 use the bus layout and 2–3 the fader layout, while 6 to 9 build their
            // own strips. Selections 4, 5 and any other value leave executor null.
            switch (selected) {
            case 0:
            case 1:
                executor = buildBusLayout(list);
                break;

            case 2:
            case 3:
                executor = buildFaderLayout(list);
                break;

            case 6:
                executor = newStrip(list, 0x4);
                executor.setThreshold(list.itemAt(0).bindInfo(curves.thresholdCurve));
                break;

            // Like the fader layout, but attack, release and ratio use curves c2a, c2r and c2ra.
            case 7:
                executor = newStrip(list, 0x2);
                executor.settings = new ChannelSend();
                executor.setThreshold(list.itemAt(0).bindInfo(curves.depthCurve));
                executor.setAttack(list.itemAt(0x1).bindInfo(curves.getCurve("c2a")));
                executor.setRelease(list.itemAt(0x2).bindInfo(curves.getCurve("c2r")));
                executor.setRatio(list.itemAt(0x3)
                        .bindInfo(curves.getCurve("c2ra")));
                executor.setKnee(list.itemAt(0x4).bindInfo(curves.cutoffCurve));
                executor.setGain(list.itemAt(0x5).bindInfo(curves.releaseCurve));
                break;

            case 8:
                executor = newStrip(list, 0x2);
                executor.settings = new ChannelSend();

                executor.setThreshold(list.itemAt(0).bindInfo(curves.getCurve("fi")));
                executor.setGain(list.itemAt(0x1).bindInfo(curves.getCurve("fo")));
                executor.setRatio(list.itemAt(0x2).bindInfo(curves.getCurve("fr")));
                executor.setAttack(list.itemAt(0x3).bindInfo(curves.getCurve("fta")));
                executor.setRelease(list.itemAt(0x4).bindInfo(curves.getCurve("ftr")));

                // Item 5 serves as a Link toggle instead of a value, and the GainLink ties the
                // strip's threshold and gain slots through it.
                Slot gainLink = list.itemAt(0x5).createToggle(0x1, "Link");
                executor.bindTyped(LinkKeys.LINKED, gainLink);
                pendingLink = new GainLink(executor.threshold, executor.gain, gainLink);
                break;

            case 9:
                executor = newStrip(list, 0x2);
                executor.settings = new ChannelSend();

                executor.setThreshold(list.itemAt(0).bindInfo(curves.getCurve("dbt")));
                executor.setRatio(list.itemAt(0x1)
                        .bindInfo(curves.getCurve("dbra")));
                executor.setRelease(list.itemAt(0x2).bindInfo(curves.getCurve("dbr")));
                executor.setGain(list.itemAt(0x3).bindInfo(curves.getCurve("dbg")));
                break;

            default:
                break;
            }
            // Called for every selection, with null when no case built a strip.
            sink.accept(owner, executor);
        }

        @Override
        public final Slot<Integer> getIndex() {
            return valueBinding;
        }
    }

    /**
     * Writes to a target slot in response to changes while an enabled toggle is on. It owns two
     * listeners, which StripBuilder removes when the selection changes.
     */
    public static final class GainLink
        implements Callback {
        public GainLink(Slot param, Slot gain, Slot level) {
            super();

            this.source = param;
            this.target = gain;
            this.enabled = level;

            // Fired once with the toggle's current value so the enable listener starts in step
            // instead of waiting for the first change.
            enabledListener = new DispatchListener(1, this, param);
            level.addListener(enabledListener);
            enabledListener.onValueChanged((Boolean) level.get(), null);
            levelListener = new PairCallback(2, this, param);
            gain.addListener(levelListener);
        }

        /**
         * Each incoming value is subtracted from this to form the delta.
         */
        public float lastValue;
        public final Slot<Float> source;
        public final Slot<Float> target;
        public final Slot<Boolean> enabled;
        public final DispatchListener enabledListener;
        public final PairCallback levelListener;

        @Override
        public final void onValueChanged(Object value, Object sender) {
            float v, delta;
            Slot<Float> valueBinding;

            v = ((Float) value).floatValue();

            // Nothing is written while the enabled toggle is false.
            if (enabled.get().booleanValue() == false) {
                return;
            }

            // The delta is mapped to the target parameter's linear scale, clamped to 0..1 and
            // mapped back, so an out-of-range delta pins the target to an end of its range. For
            // example, lastValue 2.0 and value 0.5 give a delta of 1.5.
            delta = (lastValue - v);

            valueBinding = target;

            Parameter2 param = valueBinding.getParameter();
            float nu = param.toLinear(delta);
            nu = SerialHelper.clamp01(nu);
            nu = param.fromLinear(nu);
            valueBinding.set(nu, null);
        }
    }

    /**
     * Holds one side's on, mix and filter slots plus its generic values, and is handed to the
     * layout builders.
     */
    public static final class StripList {
        public final ArrayList items = new ArrayList();
        public final Slot<Boolean> enabled;
        public final Slot<Float> level;
        public final SidechainRouter options;

        public StripList(Slot<Boolean> enab, Slot<Float> mix, SidechainRouter filter) {
            super();
            this.enabled = enab;
            this.level = mix;
            this.options = filter;
        }

        /**
         * Casts the raw list entry; an index past the collected values throws
         * IndexOutOfBoundsException.
         */
        public final PropertyFactory itemAt(int x) {
            return (PropertyFactory) items.get(x);
        }
    }
}
