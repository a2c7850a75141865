package blob.params;

import blob.binding7.Slot;
import blob.dynamics2.ParamKeys;
import blob.mixer27.Channel;
import blob.send.ChannelSend;
import blob.sections.AMM;

/**
 * Binds an automix (AMM) channel's parameters: the amount as its weight (the AmmKeys.WEIGHT that
 * the other automix channels use), the mode under "mode", and the level source it shows.
 */
public final class MatrixSetup
{
    private MatrixSetup()
    {
    }

    public static void setAmount(Channel channel, Slot<Float> amount)
    {
        channel.setGain(amount);
    }

    public static void setMode(AMM channel, Slot<Integer> mode)
    {
        channel.bindTyped(ParamKeys.MODE, mode);
    }

    /**
     * The source becomes the channel's output, so the automix level that the meter controller
     * writes to the "amm" child's output lands in it.
     */
    public static void setSource(AMM channel, ChannelSend source)
    {
        channel.processor = source;
    }
}
