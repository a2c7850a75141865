/*
 * A RevHDReverb variant that keeps the base parameter set but registers roomSize again as a
 * three-step Plate Type control on bank 1, and reports the name RevHDPlate.
 */
package blob.pitch;

public final class RevHDPlate
        extends RevHDReverb
{
    @Override
    public final void reset()
    {
        super.reset();
        EffectBase idp = module;

        // This runs after super.reset() under the same roomSize key the base used for Room Size,
        // with steps 0 to 2 instead of 0 to 4.
        addParam( "roomSize", idp.bank[ 1 ].createIntParam( "Plate Type", 0f, 2f, 0, 2, false, "", 0, 0f ) );
    }

    @Override
    public final String getName()
    {
        return "RevHDPlate";
    }

    public RevHDPlate( EffectBase impl, boolean hasLoRatio )
    {
        super( impl, hasLoRatio );
    }
}
