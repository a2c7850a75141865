/*
 * Serializes a message to a ByteStream; Message and SysexMessage implement it.
 */
package blob.messages4;

import blob.buffer.ByteStream;

public interface MessageBuilder {
    ByteStream build();
}
