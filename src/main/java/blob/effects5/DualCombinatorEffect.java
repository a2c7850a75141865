/*
 * Builds a two-part effect from CombinatorFx children that share this effect's module and
 * BandFactory. reset creates both parts, names and resets each one, and collects them in a
 * container. It then registers that container under a page key. lowBand and highBand stay null
 * until reset has run.
 */
package blob.effects5;

import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;
import blob.model.TypedContainer;
import blob.rack3.ParamKeys;

public final class DualCombinatorEffect
extends FxBase {
    /**
     * Handed to both CombinatorFx constructors in reset.
     */
    public final CombinatorFx.BandFactory config;
    public CombinatorFx lowBand;
    public CombinatorFx highBand;

    public DualCombinatorEffect(EqBandBase effectModule, CombinatorFx.BandFactory bandFactory) {
        super(effectModule);
        this.config = bandFactory;
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.MULTI_BAND_COMP;
    }

    @Override
    public final String getSubtitle() {
        return "xm32_fx_39";
    }

    @Override
    public final void reset() {
        TypedContainer<ParamItem> bandContainer;
        // A fresh container is made on every reset, and new band objects replace any earlier ones.
        bandContainer = new TypedContainer<ParamItem>(ParamItem.class);

        // Two combinator instances, labelled "A" and "B", share this module
        this.lowBand = new CombinatorFx((EqBandBase) this.module, 0, this.config);
        // Each band gets its name and its own reset before it is added. A is built with index 0
        // and B with index 1.
        this.lowBand.getInfo().name = "A";
        this.lowBand.reset();
        bandContainer.addContainerChild(this.lowBand, false);
        this.highBand = new CombinatorFx((EqBandBase) this.module, 1, this.config);
        this.highBand.getInfo().name = "B";
        this.highBand.reset();
        bandContainer.addContainerChild(this.highBand, false);

        // ParamKeys here is the blob.rack3 class, not the blob.dynamics2 one the other effects
        // import.
        addNamed(bandContainer, ParamKeys.PAGES);
    }

    @Override
    public final String getName() {
        return "Dual Combinator";
    }
}
