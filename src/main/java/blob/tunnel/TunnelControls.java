/*
 * Turns selection and group updates into IntArrayMessage packets and sends them through the owning
 * TunnelConnection to its session.
 */
package blob.tunnel;

import blob.message.Envelope;
import blob.message.IntArrayMessage;
import blob.bandeditor.ListenableModel;

public final class TunnelControls extends ListenableModel {
    public final TunnelConnection connection;

    public TunnelControls(TunnelConnection connection) {
        this.connection = connection;
    }

    @Override
    public void setSelection(int i, int... values) {
        IntArrayMessage message = new IntArrayMessage(new Envelope());
        // Flags 0 marks a selection; setGroups sends the same layout with flags 1, and both start
        // at index i.
        message.flags = 0;
        message.startIndex = i;
        message.values = values;
        this.connection.handlePacket(message.toBytes());
    }

    @Override
    public void setGroups(int i, int... values) {
        IntArrayMessage message = new IntArrayMessage(new Envelope());
        message.flags = 1;
        message.startIndex = i;
        message.values = values;
        this.connection.handlePacket(message.toBytes());
    }
}
