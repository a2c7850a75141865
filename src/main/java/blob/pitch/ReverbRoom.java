/*
 * A ReverbHall that differs only in reporting the name R3Room.
 */
package blob.pitch;

public final class ReverbRoom
        extends ReverbHall
{
    @Override
    public final String getName()
    {
        return "R3Room";
    }

    public ReverbRoom( EffectBase impl, boolean hasLoRatio )
    {
        super( impl, hasLoRatio );
    }
}
