/*
 * Describes the Triple DEQ dynamics effect, which on reset builds three MultibandCompressor bands
 * over the same module. It stores them in bands and nests them under a list node keyed bands.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics10.MultibandCompressor;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.eq3.EqSource;
import blob.mixer.ModuleFactory;
import blob.model.ListNode;

public final class TripleDeq extends FxBase {
    /**
     * Replaced by a new three-element array on every reset and indexed by band position.
     */
    public MultibandCompressor.Band[] bands;

    public TripleDeq(EffectModule module) {
        super(module);
    }

    public EffectType getCategory() { return EffectType.DYNAMICS; }
    public String getName() { return "Triple DEQ"; }
    public String getSubtitle() { return "wing_fx_deq_sm"; }

    @Override
    public void reset() {
        ListNode node = new ListNode();
        node.getModel().key = "bands";
        bands = new MultibandCompressor.Band[3];
        // This one factory instance becomes the meter mapper of all three bands.
        ModuleFactory f = new ModuleFactory(4);
        // three dynamic EQ bands sharing one factory
        for (int i = 0; i < 3; i++) {
            // The module must be both an EqSource and an FxProcessor for these casts to succeed.
            EqSource eq = (EqSource) this.module;
            FxProcessor p = (FxProcessor) this.module;
            MultibandCompressor.Band band = new MultibandCompressor.Band(eq, i, 3, p.settings, 0, null);
            // Band meters sit on every second parameter: band 0 uses param 0, band 1 uses param 2
            // and band 2 uses param 4.
            band.meter = p.getParam(i * 2);
            band.meter.mapper = f;
            bands[i] = band;
            node.addContainerChild(band, false);
        }
        addContainerChild(node, false);
    }
}
