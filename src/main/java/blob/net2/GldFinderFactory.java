/*
 * Same pattern as BridgeFinderFactory with another set. Type 0 gives the bytes of "GLD Find" in a
 * one-element byte[][], and types 1 to 4 give new record or packet objects. Any other type,
 * including 5, gives a LibraryRecord(20, 16).
 */
package blob.net2;

import blob.codec3.ParamRecord;
import blob.codec3.TerminatorRecord;
import blob.util2.Supplier;
import blob.scene3.LibraryRecord;
import blob.scene3.TripleByteRecord;
import blob.packets.LevelPacket;

public final class GldFinderFactory implements Supplier {
   public final int type;

   @Override
   public final Object get() {
      switch (this.type) {
         case 0:
            return new byte[][]{"GLD Find".getBytes()};
         case 1:
            return new ParamRecord();
         case 2:
            return new TerminatorRecord();
         case 3:
            return new TripleByteRecord();
         case 4:
            return new LevelPacket();
         default:
            return new LibraryRecord(20, 16);
      }
   }

   public GldFinderFactory(int type) {
      this.type = type;
   }
}
