/*
 * Binds one compressor channel over part of a shared EqBandBase module. The constructor fixes
 * which channel send and which six-parameter block to use. reset then fetches that send, gives it
 * a new DataFactory mapper, and binds the six controls. It implements ParamItem, so DualUltimoComp
 * can place two instances as pages.
 */
package blob.effects5;

import static blob.dynamics2.ParamKeys.GAIN;
import static blob.dynamics2.ParamKeys.ON;
import static blob.dynamics2.ParamKeys.CompressorKeys.ATTACK;
import static blob.dynamics2.ParamKeys.CompressorKeys.IN_GAIN;
import static blob.dynamics2.ParamKeys.CompressorKeys.RELEASE;

import blob.send.ChannelSend;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.handlers.DataFactory;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class UltimoComp
    extends FxBase
    implements ParamItem
{
    public ChannelSend stage;
    /**
     * First of six consecutive band parameters; DualUltimoComp passes 0 and 6, so its second
     * instance reads indexes 6 to 11.
     */
    public final int paramOffset;
    /**
     * Index passed to getParam in reset to pick this instance's channel send.
     */
    public final int stageIndex;

    public UltimoComp( final EqBandBase module, final int paramOffset, final int stageIndex )
    {
        super( module );
        this.paramOffset = paramOffset;
        this.stageIndex = stageIndex;
    }

    @Override
    public final EffectType getCategory()
    {
        return EffectType.DYNAMICS;
    }

    @Override
    public final String getName()
    {
        return "Ultimo Comp";
    }

    @Override
    public final String getSubtitle()
    {
        return "wing_fx_76la_sm";
    }

    @Override
    public final void reset()
    {
        final EqBandBase module = (EqBandBase) this.module;

        stage = module.getParam( stageIndex );
        stage.mapper = new DataFactory( 3 );

        bindTyped ( ON, module.bandParams[ paramOffset + 0 ].createToggle( 1, "Active" ) );
        bindTyped ( IN_GAIN, module.bandParams[ paramOffset + 1 ].createRangedParam( "In gain", -48f, 0f, 1f, false, " dB", 0, 0f, 0 ) );
        bindTyped ( GAIN, module.bandParams[ paramOffset + 2 ].createRangedParam( "Out gain", -48f, 0f, 1f, false, " dB", 0, 0f, 0 ) );
        bindTyped ( ATTACK, module.bandParams[ paramOffset + 3 ].createRangedParam( "Attack", 1f, 7f, 0.1f, false, "", 1, 0f, 0 ) );
        bindTyped ( RELEASE, module.bandParams[ paramOffset + 4 ].createRangedParam( "Release", 1f, 7f, 0.1f, false, "", 1, 0f, 0 ) );

        // Ratio is the only selection, with five labels ending in All; it takes the block's last
        // index, paramOffset + 5.
        this.bindValue ( "ratio", module.bandParams[ paramOffset + 5 ].createSelectEffect( "Ratio", new String[] { "4", "8", "12", "20", "All" } , 0) );
    }
}
