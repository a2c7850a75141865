package blob.device;

import blob.drbox.DeviceModule;
import blob.packet4.Packet;
import blob.shared.MessageBlock;

/**
 * A tick-counted step machine that a DrBox device's frames and packets are handed to once the link
 * is up. state is the current step; ticks counts the replies still awaited before it acts. As a
 * DeviceModule it can drive a DrBoxDevice directly: packets go to handlePacket, frames to
 * handleMessage.
 */
public abstract class DrBoxHandler extends DeviceModule {

    public int state = 0;

    public int ticks = 0;

    @Override
    public final void onPacket(Packet packet) {
        handlePacket(packet);
    }

    @Override
    public final void onFrame(MessageBlock frame) {
        handleMessage(frame);
    }

    /** Restarts the machine and sends its opening requests. */
    public abstract void process();

    public abstract void handleMessage(MessageBlock message);

    public abstract void handlePacket(Packet packet);
}
