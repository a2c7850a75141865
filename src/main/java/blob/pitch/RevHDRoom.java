/*
 * A RevHDReverb with the base parameter set unchanged, which only reports the name RevHDRoom.
 */
package blob.pitch;

public final class RevHDRoom
        extends RevHDReverb
{
    @Override
    public final String getName()
    {
        return "RevHDRoom";
    }

    public RevHDRoom( EffectBase impl, boolean hasLoRatio )
    {
        super( impl, hasLoRatio );
    }
}
