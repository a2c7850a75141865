/*
 * Sends local parameter changes to the console. setOwner takes the ConsoleSession from the owning
 * connection. register and handle pass each slot's current value and key to sendValue, which picks
 * the message type from the value's type or the path.
 */
package blob.mixer.discovery;

import blob.connection3.AbstractConnection;
import blob.dispatch2.WorkerRegistry;
import blob.messages.FloatValue;
import blob.messages.PacketHeader;
import blob.messages.PlayerCommand;
import blob.messages.StringPair;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;

/**
 * Sends local parameter changes to the console.
 */
public final class ParamUpdateHandler extends WorkerRegistry
{
    /** Cache link for a base runtime connection endpoint instance. */
    public ConsoleSession console;

    public ParamUpdateHandler(int channelSize)
    {
        super(channelSize);
    }

    @Override public final <T> void register(Slot<T> slot)
    {
        // Float values go to the inherited worker together with the slot key instead of being sent
        // at once. All other values are sent immediately.
        if (slot.get() instanceof Float)
        {
            worker.write(slot, slot.getKey());
        }
        else
        {
            String path = slot.getKey();
            sendValue(slot.get(), path);
        }
    }

    /**
     * console is only set here, so setOwner must run before any value can be sent.
     */
    @Override public final void setOwner(AbstractConnection<?, ?> origin, MixerBase<?> state)
    {
        this.owner = origin;
        console = (ConsoleSession) origin.handler;
    }

    @Override public final void handle(Slot<?> slot)
    {
        String path = slot.getKey();
        sendValue(slot.get(), path);
    }

    /**
     * Converts a value into the matching message and sends it to the console.
     * 
     * @param val Data payload container object to transform.
     * @param address Target hardware address path parameter.
     */
    public final void sendValue(Object val, String address)
    {
        // Paths ending in "/color" are sent as a player command, and for them the value must be an
        // Integer.
        if (address.endsWith("/color"))
        {
            var player = new PlayerCommand(new PacketHeader());
            player.text = address;
            player.value = (Integer) val;
            console.sendMessage(player);
            return;
        }
        var valueCmd = new FloatValue(new PacketHeader());
        valueCmd.label = address;

        // Booleans are sent as 1 or 0 and integers are widened to float. Strings are sent as a
        // label and text pair. Any other type, including null, sends nothing.
        if (val instanceof Float)
        {
            valueCmd.floatValue = (Float) val;
        }
        else if (val instanceof Boolean)
        {
            valueCmd.floatValue = (boolean) val ? 1.0f : 0.0f;
        }
        else if (val instanceof Integer)
        {
            valueCmd.floatValue = (int) val;
        }
        else if (val instanceof String)
        {
            var eq = new StringPair(new PacketHeader());
            eq.label = address;
            eq.body = (String) val;
            console.sendMessage(eq);
            return;
        }
        else
        {
            return;
        }
        console.sendMessage(valueCmd);
    }
}
