/*
 * Produces a DefaultDynamics for a channel strip; four flags, set before build, decide what goes
 * in. preampEnabled builds a separate DataModelNode and attaches it to the output tree's root.
 * That node holds an on switch, a hidden locked linked mode setting, a preamp mode int, a
 * tube-stage float and a fine float. phaseEnabled binds invert, fineEnabled binds trim, and
 * gainEnabled installs a single low-cut filter. All slots taken from the data source are
 * registered except the linked mode slot.
 */
package blob.channel6;

import blob.equalizer3.ParametricBand;
import blob.console3.ChannelLabels;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.dynamics13.ModeSelector;
import blob.binding7.Slot;
import blob.pipeline.BasePipeline;
import blob.dispatch2.Registry;
import blob.dynamics2.DefaultDynamics;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.ParamKeys;
import blob.strips4.ChannelStrip;
import blob.tree.TreeNode;

/**
 * Builds the preamp / dynamics for a channel strip.
 *
 * <p>Optionally adds the preamp model node with its switch, model,
 * mode, tube stage and fine bindings, and binds phase, gain and a
 * low-cut band on the DefaultDynamics.
 */

@SuppressWarnings({"rawtypes", "unused"})
public final class PreampBuilder<T extends ChannelLabels> extends FactoryChannel<DefaultDynamics, BasePipeline<?, T>> {
    /**
     * Low-cut band whose gain is fixed at 0.05.
     */
    public static final class PreampGainRange extends ParametricBand.LowcutBand {
        @Override
        public final float gainAtIndex(int index) {
            // Every index yields 0.05; the index argument is ignored.
            return 0.05F;
        }
    }

    // The four flags are read only in build and must be set before calling it; they all start as
    // false.
    public boolean preampEnabled;
    public boolean phaseEnabled;
    public boolean fineEnabled;
    public boolean gainEnabled;
    public PreampBuilder(ChannelStrip channelBuilder2) {
        super(channelBuilder2);
    }

    public final DefaultDynamics build() {
        DefaultDynamics dynamics = new DefaultDynamics();

        if (this.preampEnabled) {
            BasePipeline<?, T> builder = (BasePipeline<?, T>) this.factory;
            // This PreampParamKeys instance is used only for its curve set.
            FactoryChannel params = new PreampParamKeys<>(builder);

            MixerBase mixer = builder.session;
            // Slots in this block go into the session's scheduler, whereas the blocks below use
            // this.registry.
            Registry registry = mixer.scheduler;

            DataModelNode preModel = new DataModelNode();
            TreeNode preModelParam = preModel.createNode();
            preModelParam.key = "preModel";
            preModelParam.category = 2;
            preModelParam.name = "Preamp Model";

            Slot preModelLabel = mixer.dataSource.booleanPref(builder.session2.getSecondaryT0(), false);
            registry.put(preModelLabel);

            preModel.bindTyped(ParamKeys.ON, preModelLabel);

            // The linked mode slot gets a null key and value 22, and it is the one slot in this
            // block not put into the registry.
            Slot<Integer> preModelSlot = mixer.dataSource.scopedIntPref(null, 22, params.curves.getCurve("pm"));
            ModeSelector.ModeSetting setting = new ModeSelector.ModeSetting(preModelSlot, 3, mixer, builder.output.channelState.index);
            TreeNode treeNode = preModel.bindTyped(ParamKeys.LinkKeys.LINKED, setting);
            // The linked mode node is collapsed, locked and hidden.
            treeNode.setExpanded(false);
            treeNode.setLocked();
            treeNode.setVisible(false);


            Slot<Integer> modelSlot = mixer.dataSource.scopedIntPref(builder.session2.getSecondaryR(), 0, params.curves.getCurve("preampMode"));
            registry.put(modelSlot);
            preModel.bindTyped(PreampParamKeys.PREAMP_MODEL_KEY, (Slot) modelSlot);


            Slot<Float> tubeStage = mixer.dataSource.floatPref(builder.session2.getSecondaryD2(), 0.0f, params.curves.getCurve("preampTubeStage"));
            registry.put(tubeStage);
            // The tube-stage slot is bound under ParamKeys.LEVEL, and the fine slot below is bound
            // under PREAMP_TUBE_KEY; these pairings decide where each value lands in the node.
            preModel.bindTyped(ParamKeys.LEVEL, (Slot) tubeStage);


            Slot<Float> fineSlot = mixer.dataSource.floatPref(builder.session2.getSecondaryN1(), 0.0f, params.curves.getCurve("preampFine"));
            registry.put(fineSlot);
            preModel.bindTyped(PreampParamKeys.PREAMP_TUBE_KEY, (Slot) fineSlot);
            // The model node is attached to the output tree's root, not to the returned dynamics,
            // which holds none of it.
            builder.output.root.addContainerChild(preModel, false);
        }

        // From here on the builder's own registry and mixer are used.
        Registry registry = this.registry;
        MixerBase<?> mixer = this.mixer;
        if (phaseEnabled) {
            Slot<Boolean> phaseSlot = mixer.dataSource.booleanPref(((BasePipeline<?, T>) this.factory).session2.noteText(), false);
            dynamics.setInvert(phaseSlot);
            registry.put(phaseSlot);
        }

        if (fineEnabled) {
            Slot<Float> gainSlot = mixer.dataSource.defaultFloatPref(((BasePipeline<?, T>) this.factory).session2.headerText(), mixer.routing.feedbackCurve);
            dynamics.setTrim(gainSlot);
            registry.put(gainSlot);
        }

        if (gainEnabled) {
            // Low-cut band with a fixed gain
            ParametricBand gain = new PreampGainRange();
            BasePipeline<?, T> pipeline = (BasePipeline<?, T>) this.factory;
            Slot<Boolean> lowCutOn = mixer.dataSource.booleanPref(pipeline.session2.sectionTitle(), false);
            gain.setEnabled(lowCutOn);
            registry.put(lowCutOn);
            Slot<Integer> gainType = mixer.dataSource.scopedIntPref(pipeline.session2.prefixText(), 0, this.curves.getCurve("pLc"));
            gain.setType(gainType);
            registry.put(gainType);
            // 10699.0 is passed where the other float preferences here pass 0.0.
            Slot<Float> gainFactor = mixer.dataSource.floatPref(pipeline.session2.footerText(), 10699.0f, mixer.routing.cutoffCurve);
            gain.setFreq(gainFactor);
            registry.put(gainFactor);
            ParametricBand[] bands = {gain};
            // A one-element filter array; when gainEnabled is false, setFilters is never called.
            dynamics.setFilters(bands);
        }

        return dynamics;
    }
}
