/*
 * Splits the incoming byte stream into protocol lines and hands each one, trimmed, to the
 * listener's handle. A two-state scanner skips bytes until '<' or '*', then collects bytes into a
 * 256-byte buffer until '>' or '*'. The state and the buffer persist across feed calls, so a line
 * split over several packets is joined back together.
 */
package blob.wireless.ur4d;

import blob.bytes.ReadWriteBuffer;
import blob.network6.ResultHandler;
import blob.buffer2.ByteWindow;
import blob.wireless2.WirelessConnection;

public final class ResponseParser extends ByteWindow<ReadWriteBuffer>
{
    public final WirelessConnection listener;
    public int state = 0;

    public ResponseParser(ResultHandler<String> listener)
    {
        super(new ReadWriteBuffer(256));
        // The listener must be both a ResultHandler and a WirelessConnection, as
        // ReceiverConnection is.
        this.listener = (WirelessConnection) listener;
    }

    public final void feed(byte[] bs, int offset, int count)
    {
        for(int i = 0; i < count; i++)
        {
            byte b = bs[i];
            switch(state)
            {
                case 0:
                    if(b == '<' || b == '*') state = 1;
                    break;
                case 1:
                    ReadWriteBuffer buffer = this.buffer;
                    if(b == '>' || b == '*')
                    {
                        // Only the bytes written so far are decoded, using the platform default
                        // charset.
                        String response = new String(buffer.data, 0, buffer.writePos);
                        ((ResultHandler) listener).handle(response.trim());
                        state = 0;
                        buffer.reset();
                    }
                    else
                    {
                        // When a line outgrows the buffer, the partial text and the current byte
                        // are dropped. Scanning resumes at the next '<' or '*', so the rest of
                        // that line is skipped.
                        if(buffer.writableSpace() == 0)
                        {
                            state = 0;
                            buffer.reset();
                        }
                        else buffer.writeByte(b);
                    }
                    break;
            }
        }
    }
}
