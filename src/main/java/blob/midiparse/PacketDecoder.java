/*
 * Rebuilds framed messages from byte chunks that may split or join frames, using a state machine
 * over the inherited remaining counter and buffer. A leading -9 starts a seven-byte header sent to
 * onHeader, and a leading 127 starts a command byte and a four-byte size followed by a body, which
 * becomes a Message from messageTable and goes to onMessage. Each finished frame resets the
 * decoder and recurses on the rest of the input, so one decode call can deliver several frames.
 */
package blob.midiparse;

import blob.buffer.ByteStream;
import blob.buffer2.ByteWindow;
import blob.messages4.BufferedMessage;
import blob.messages4.Message;
import blob.messages4.MessageFactory;
import blob.messages4.SysexMessage;

public final class PacketDecoder extends ByteWindow<ByteStream>
{
    public MessageFactory messageTable;
    /**
     * The same header and body objects are refilled for every frame, so a listener that keeps them
     * after its callback sees values from later frames.
     */
    public final SysexMessage header = new SysexMessage();
    public final BufferedMessage body = new BufferedMessage(6);
    /**
     * Must hold a MessageListener before decode runs, because it is cast on every delivery.
     */
    public Object listener;
    /**
     * 0 waits for a command byte, 1 for the header fields, 3 for command and size, and 2 for the
     * body.
     */
    public int state;

    public PacketDecoder(MessageFactory messageTable)
    {
        super(new ByteStream(120));
        this.messageTable = messageTable;
        remaining = 1;
    }

    public final void decode(byte[] buf, int offset, int length)
    {
        offset = transfer(buf, offset, length);
        // The steps below run only after transfer leaves remaining at zero, that is, once the
        // bytes asked for by the current state are buffered.
        if ( remaining != 0 ) return;

        if ( state == 0 )
        {
            final byte command = buffer.readByte();
            if ( command == -9 )
            {
                /* fixed-size header, get 7 more bytes */
                remaining = 7; state = 1;
                decode(buf, offset, length);
                return;
            }
            if ( command == 127 )
            {
                /* variable-size message */
                remaining = 5; // command 1, size 4
                state = 3;
                decode(buf, offset, length);
                return;
            }
            // Any other leading byte is dropped, and the decoder waits for a fresh command byte.
            reset();
            return;
        }
        if ( state == 1 )
        {
            final SysexMessage header = this.header;
            final ByteStream buffer = this.buffer;
            header.deviceId = buffer.readByte();
            header.first = buffer.readByte();
            header.second = buffer.readByte();
            header.sendCount = buffer.readByte();
            header.trackCount = buffer.readByte();
            // Five single bytes plus this short make up the seven bytes requested for the header.
            header.busCount = buffer.readShort();
            ((MessageListener) listener).onHeader(header);
            reset();
            decode(buf, offset, length);
            return;
        }
        if ( state == 3 )
        {
            final BufferedMessage body = this.body;
            final ByteStream buffer = this.buffer;
            body.command = buffer.readByte();
            final long size = buffer.readInt();
            // A negative size abandons the frame and returns without reading further input.
            if ( size < 0 || size > Integer.MAX_VALUE )
            {
                reset();
                return;
            }
            final int remaining = (int) size;
            this.remaining = body.length = remaining;
            // An empty body needs no more bytes, so the message is created and delivered at once.
            if ( remaining == 0 )
            {
                final Message message = messageTable.create(body.command);
                message.writer = body;
                ((MessageListener) listener).onMessage(message);
                reset();
                decode(buf, offset, length);
                return;
            }
            buffer.reset();
            // Grows the buffer by the shortfall between the body size and the free space after
            // writePos, for example a 120-byte array with writePos 0 and size 200 grows by 80.
            final int needed = this.remaining - (buffer.data.length - buffer.writePos);
            if ( needed > 0 ) buffer.grow(needed);
            state = 2;
            decode(buf, offset, length);
            return;
        }
        if ( state == 2 )
        {
            final ByteStream buffer = this.buffer;
            final Message message = messageTable.create(body.command);
            message.writer = body;
            // Only a message whose read reports success reaches the listener, and in either case
            // the frame ends and decoding resumes on the remaining input.
            if ( message.read(buffer) )
                ((MessageListener) listener).onMessage(message);
            reset();
            try {
                decode(buf, offset, length);
            } catch ( Throwable exception ) {
                throw exception;
            }
        }
    }

    public final void reset()
    {
        remaining = 1; state = 0; 
        buffer.compact(buffer.writePos);
    }
}
