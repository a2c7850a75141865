/*
 * Supplier whose fixed type picks what each get call returns. Type 0 gives a one-element byte[][]
 * with the bytes of "Bridge Find", types 1 to 5 give the objects listed, and any other value gives
 * a BlobPacket. Every call builds a new object.
 */
package blob.net2;

import blob.scene3.SettingsRecord;
import blob.util2.Supplier;
import blob.scene3.LibraryRecord;
import blob.scene3.RawPayload;
import blob.packets.BlobPacket;
import blob.packets.NamePacketWrapper;
import blob.layouts3.LayoutFactory;

public final class BridgeFinderFactory implements Supplier {
   public final int type;

   @Override
   public final Object get() {
      switch (this.type) {
         case 0:
            // getBytes encodes with the platform default charset.
            return new byte[][]{"Bridge Find".getBytes()};
         case 1:
            return new SettingsRecord();
         case 2:
            return new RawPayload();
         case 3:
            return new LayoutFactory.TripleRenderer();
         case 4:
            return new NamePacketWrapper();
         case 5:
            return new LibraryRecord(20, 16);
         default:
            return new BlobPacket();
      }
   }

   public BridgeFinderFactory(int type) {
      this.type = type;
   }
}
