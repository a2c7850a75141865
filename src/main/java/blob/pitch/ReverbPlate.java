/*
 * A ReverbHall that keeps its final parameter set and only reports the name R3Plate.
 */
package blob.pitch;

public final class ReverbPlate
        extends ReverbHall
{
    @Override
    public final String getName()
    {
        return "R3Plate";
    }

    public ReverbPlate( EffectBase impl, boolean hasLoRatio )
    {
        super( impl, hasLoRatio );
    }
}
