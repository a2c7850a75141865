/*
 * Builds an IndexedEqualizer of up to two EQ banks. Each bank gets an Equalizer whose parametric
 * bands come from BandBuilder, plus a low-cut and a high-cut band bound through CutFilterPaths. In
 * single mode only bank 0 is built. The results are wrapped in a BankNode whose "Bank B" tree
 * entry is bound to a stereo link slot. The node is attached to that slot so each change posts a
 * DeferredAction, and one is posted right after building.
 */
package blob.strips3;

import blob.consoles.ObjectBuilder;
import blob.eqpaths.BankPaths;
import blob.equalizer3.Band;
import blob.equalizer3.Equalizer;
import blob.equalizer3.ParametricBand;
import blob.filterpaths.CutFilterPaths;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.model.DataModelNode;
import blob.dynamics2.FactoryChannel;
import blob.pref.ValueHolder;
import blob.callbacks.DeferredAction;
import blob.tree.TreeNode;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.equalizer7.IndexedEqualizer;

/** EQ over up to two banks, each with a low-cut and a high-cut band. */
public final class BankBuilder
        extends FactoryChannel<IndexedEqualizer, ObjectBuilder> {

    /**
     * Passed to buildBands as the section count, so this is the number of parametric bands per
     * bank, not a bank number.
     */
    public final int bankIndex;

    public BankBuilder(ObjectBuilder mixer, int bankIndex) {
        super(mixer);
        this.bankIndex = bankIndex;
    }

    public IndexedEqualizer buildBank() {
        Equalizer[]     eqs = new Equalizer[2];
        Band[][] bandSets = new Band[2][];

        for (int bank = 0; bank < 2; bank++) {
            Equalizer eq = new Equalizer(curves.defaultEnvelope);
            eq.setEnabled(bindBoolean(factory.paths.effectParam(bank), true));
            eq.setBands(new BandBuilder(mixer, eq, factory.paths, factory.single)
                       .buildBands(bank, bankIndex));
            eq.applyAll(null);
            eqs[bank] = eq;

            BankPaths bankPaths = factory.paths;
            ParametricBand lowCut = new ParametricBand.LowcutBand();
            // Each cast requires factory.paths to also implement CutFilterPaths. Here the low-cut
            // frequency path comes from busLabel, its type from channelMuteName and its enable
            // from auxLevel.
            lowCut.setFreq(bindFloat(((CutFilterPaths) bankPaths).busLabel(bank), curves.widthCurve));
            // The cut type is a scoped integer preference with default 12; it is also put in the
            // registry before being set on the band.
            Slot<Integer> lowType = prefs.scopedIntPref(((CutFilterPaths) bankPaths).channelMuteName(bank),
                        12, curves.getCurve("lcT"));
            registry.put(lowType);
            lowCut.setType(lowType);
            lowCut.setEnabled(bindBoolean(((CutFilterPaths) bankPaths).auxLevel(bank), false));

            ParametricBand highCut = new ParametricBand.HighcutBand();
            highCut.setFreq(bindFloat(((CutFilterPaths) bankPaths).dynamicsPath(bank), curves.outputCurve));
            Slot<Integer> highType = prefs.scopedIntPref(((CutFilterPaths) bankPaths).channelFaderLevel(bank),
                        12, curves.getCurve("hcT"));
            registry.put(highType);
            highCut.setType(highType);
            highCut.setEnabled(bindBoolean(((CutFilterPaths) bankPaths).channelDelay(bank), false));

            bandSets[bank] = new Band[]{lowCut, highCut};

            // Both arrays are replaced with one-element copies of bank 0 before breaking, so bands
            // and cells always have length 1 or 2.
            if (factory.single) {
                eqs      = new Equalizer[]{eq};
                bandSets = new Band[][]{bandSets[0]};
                break;
            }
        }

        BankNode bank = new BankNode(factory.processor, factory.console,
                                     eqs, bandSets);
        // Single mode has no link path, so the entry is held at a fixed false.
        Slot<Boolean> link = factory.single
            ? new ValueHolder<Boolean>(Boolean.FALSE)
            : bindBoolean(factory.paths.stereoLinkPath(), false);
        TreeNode node = bank.bindValue(BankStrips.bankBKey.name, link);
        node.name = "Bank B";
        node.order = 28;
        // Attaching makes the slot call BankNode.onValueChanged on each change; the post that
        // follows covers the initial state with false.
        link.attach(bank);
        bank.context.connection.eventBus.post(
            new DeferredAction(4, bank,
                  Boolean.FALSE));
        return bank;
    }

    /** One Equalizer per bank, together with the low-cut and high-cut bands of each bank. */
    public static final class BankNode extends DataModelNode
            implements IndexedEqualizer, Callback {
        public final ProcessorModule owner;
        public final MixerBase<?> context;
        public final Equalizer[]                 bands;
        public final Band[][]                    cells;

        public BankNode(ProcessorModule owner,
                   MixerBase<?> context,
                   Equalizer[] bands,
                   Band[][] cells) {
            this.owner = owner;
            this.context = context;
            this.bands = bands;
            this.cells = cells;
        }

        @Override public Slot<Integer> getIndex() { return null; }
        /**
         * The slot's old value is forwarded as the Boolean of a new DeferredAction that carries
         * code 4 and this node.
         */
        @Override public void onValueChanged(Object oldV, Object newV) {
            context.connection.eventBus.post(
                new DeferredAction(4, this,
                      (Boolean) oldV));
        }
    }
}
