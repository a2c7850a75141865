/*
 * Type, flags and length fields shared between messages. ChunkedDataMessage and RawDataMessage use
 * msgLength.
 */
package blob.packet2;

public final class MessageHeader
{
    public int msgType;
    public int msgFlags;
    public int msgLength;
}
