/*
 * Binds the thirteen controls of a vintage room reverb to module band parameters 0 through 12 in
 * order. Level uses the typed LEVEL key from the dynamics key set and the rest use string keys.
 * Three parameters (0, 10 and 11) are time controls and the last is a Freeze toggle.
 */
package blob.effects5;

import blob.binding.EffectType;
import blob.binding.EffectModule;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class VintageRoom extends FxBase {

    public VintageRoom(EffectModule effectModule) {
        super(effectModule);
    }

    @Override
    public final void reset() {
        
        // The cast needs an EqBandBase module and throws ClassCastException at reset time for any
        // other module.
        EqBandBase module1 = (EqBandBase)module;
        
        bindValue("revDelay",   module1.bandParams[0].createTimeParam("Rev Delay") );
        bindValue("decay",       module1.bandParams[1].createRangedParam( "Decay", 0.1F, 20.0F, 50F, true, " s", 2, 0.0F, 3));
        bindValue("size",                 module1.bandParams[2].createRangedParam( "Size", 2.0f, 100.0f, 2.0f, false, "", 0, 0.0f, 0 ));
        bindValue("dens",              module1.bandParams[3].createRangedParam("Density", 1.0f, 30.0f, 1.0f, false, "", 0, 0.0f, 0));
        bindValue("erLevel",      module1.bandParams[4].percentParam(   2.0f, "ER Level"));
        // This key comes from the dynamics ParamKeys import, which is a different class from the
        // rack ParamKeys used elsewhere for pages.
        bindTyped(ParamKeys.LEVEL,          module1.bandParams[5].createLevelParam( "Level" ));
        // Lo Multi and Hi Multi are built with the same range arguments and differ only in label
        // and index.
        bindValue("loMulti",        module1.bandParams[6].createRangedParam(   "Lo Multi", 0.1f, 10.0f, 50.0f, true, "", 2, 0.0f, 0));
        bindValue("hiMulti",        module1.bandParams[7].createRangedParam(   "Hi Multi", 0.1f, 10.0f, 50.0f, true, "", 2, 0.0f, 0));
        
        bindValue("lc",                   module1.bandParams[8].loCut( "Lo Cut" ));
        // Unlike the vintage reverb, Hi-Cut here uses the shared hiCut builder.
        bindValue("hi",                module1.bandParams[9].hiCut( "Hi-Cut" ));
        bindValue("erLeft",               module1.bandParams[10].createTimeParam( "ER Left" ));
        bindValue("erRight",               module1.bandParams[11].createTimeParam( "ER Right" ));
        // Freeze uses the last index, so the module must expose at least 13 band parameters.
        bindValue("freeze",             module1.bandParams[12].createToggle( 1, "Freeze" ));

    }

    @Override
    public final String getName() {
        return "Vintage Room";
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.REVERB;
    }

    @Override
    public final String getSubtitle() {
        return "xm32_fx_7";
    }
}
