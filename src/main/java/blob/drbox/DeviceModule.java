/*
 * Base for a controller bound to one DrBoxDevice: attach caches the host and its ProtoTransport,
 * and subclasses implement process.
 */
package blob.drbox;

import blob.packet.PacketListener;
import blob.proto.ProtoTransport;

public abstract class DeviceModule implements PacketListener
{
public DrBoxDevice device;

public int sequence = 0;

public int retries;

public ProtoTransport transport;

public void attach (blob.drbox.DrBoxDevice host )
{
device = host;
transport = host.transport;
}

public abstract void process();
}
