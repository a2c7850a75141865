/*
 * Receives decoded output; PacketDecoder delivers each completed frame through onFrame.
 */
package blob.protocol;

import blob.fields.Field2;

public interface PacketSink {
   void onBytes(byte[] bytes);

   void onFrame(Field2 frame);
}
