package blob.device;

import blob.drbox.DrBoxDevice;
import blob.packet4.Packet;
import blob.shared.MessageBlock;

/**
 * A tick-counted step machine that a DrBox device's frames and packets are handed to once the link
 * is up. state is the current step; ticks counts the replies still awaited before it acts.
 */
public abstract class DrBoxHandler {

    public DrBoxDevice device;

    public int state = 0;

    public int ticks = 0;

    public void attach(DrBoxDevice device) {
        this.device = device;
    }

    /** Restarts the machine and sends its opening requests. */
    public abstract void process();

    public abstract void handleMessage(MessageBlock message);

    public abstract void handlePacket(Packet packet);
}
