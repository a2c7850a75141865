/*
 * Builds one compressor section as a ChannelCopy. Each parameter address from the ParamSet becomes
 * a slot with a raw default and a curve, and build hands that slot to the result and registers it
 * in the inherited registry. The enable flag also drives a point on a new output-stage Graph. A
 * child node keyed "parallel" holds the on switch and the two path levels. A sidechain filter is
 * added only when a sidechain source was given. Each call to build creates a new set of objects.
 */
package blob.dynamics16;

import blob.strip6.BaseEqualizerBuilder;
import blob.param4.Parameter2;
import blob.cutfilter.EqualizerFactory;
import blob.send.ChannelSend;
import blob.graph.Graph;
import blob.model.DataModelNode;
import blob.params.ParamSet;
import blob.params.SidechainSource;
import blob.sections.ChannelCopy;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.ParamKeys;
import blob.binding7.Slot;
import blob.pref.PrefFactory;

public final class CompressorBuilder
    extends FactoryChannel<ChannelCopy,BaseEqualizerBuilder> {

    /**
     * Supplies every address offset that build binds.
     */
    public final ParamSet params;
    /**
     * May be null, in which case build adds no sidechain filter.
     */
    public final SidechainSource sidechain;

    public final ChannelCopy build() {
        final Graph outputStage = new Graph();


        final ChannelCopy result = new ChannelCopy(outputStage);
        result.settings = new ChannelSend();

        final ParamSet params = this.params;
        // The enable flag goes through bindBoolean and not the pref factory, with a default of
        // false.
        final Slot<Boolean> enabledProperty = bindBoolean(params.address(params.onOffset()), false);
        result.setEnabled(enabledProperty);
        // The same enable slot is attached to the output stage at point 0, so the section and its
        // output stage share one switch.
        outputStage.addPoint(0f, enabledProperty);
        final PrefFactory dataSource = paramFactory;

        final Slot<Float> attack = dataSource.floatPref(params.address(params.attackOffset()), 0.2f, curves.attackCurve);
        result.setAttack(attack);
        registry.put(attack);

        final Slot<Float> release = dataSource.floatPref(params.address(params.releaseOffset()), 0.2f, curves.releaseCurve);
        result.setRelease(release);
        registry.put(release);

        final Slot<Float> gain = dataSource.floatPref(params.address(params.gainOffset()), 0.0f, curves.gainCurve);
        result.setGain(gain);
        registry.put(gain);

        // The raw default 31487 is the same one the parallel wet level uses below.
        final Slot<Float> threshold = dataSource.floatPref(params.address(params.thresholdOffset()), 31487f, curves.thresholdCurve);
        result.setThreshold(threshold);
        registry.put(threshold);

        final Slot<Float> ratio = dataSource.floatPref(params.address(params.ratioOffset()), 0f, curves.ratioCurve);
        result.setRatio(ratio);
        registry.put(ratio);

        // The knee setting is a boolean flag that is passed along with the fixed value 1.5f.
        result.applyKneeOffset(1.5f, bindBoolean(params.address(params.kneeOffset()), false));

        // Parallel path
        final DataModelNode dynamicsNode = new DataModelNode();

        final Slot<Boolean> enabledValue = dataSource.booleanPref(params.address(params.parallelOffset()), false);
        dynamicsNode.bindTyped(ParamKeys.ON, enabledValue);
        registry.put(enabledValue);

        // Both parallel path levels share this one curve, which is looked up by name.
        final Parameter2 dynLevelCitem = curves.getCurve("pPathLvl");

        final Slot<Float> parallelAttack = dataSource.floatPref(params.address(params.firstPathOffset()), 0f, dynLevelCitem);

        // The two path levels go under the parallel group's dry and wet keys, which ParallelMixer
        // reads.
        dynamicsNode.bindTyped(ParamKeys.CompressorKeys.MixKeys.DRY, parallelAttack);
        registry.put(parallelAttack);

        final Slot<Float> parallelThreshold = dataSource.floatPref(params.address(params.secondPathOffset()), 31487f, dynLevelCitem);
        dynamicsNode.bindTyped(ParamKeys.CompressorKeys.MixKeys.WET, parallelThreshold);
        registry.put(parallelThreshold);

        // The key is set before the node is attached as a child.
        dynamicsNode.getModel().key = "parallel";
        result.addContainerChild(dynamicsNode, false);

        final SidechainSource sc = this.sidechain;

        // Without a sidechain source, setFilter is never called on the result.
        if (sc != null) {
            result.setFilter(new EqualizerFactory(factory, sc).createNode());
        }

        return result;
    }

    // Construction

    public CompressorBuilder(final BaseEqualizerBuilder builder,
                             final ParamSet params,
                             final SidechainSource sidechain) {
        super(builder);
        this.params =  params;
        this.sidechain = sidechain;
    }

}
