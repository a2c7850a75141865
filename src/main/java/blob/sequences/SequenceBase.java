/*
 * Subclass of ByteArrayCodec that adds no members of its own.
 */
package blob.sequences;

import blob.console5.ByteArrayCodec;

public class SequenceBase extends ByteArrayCodec {
}
