/*
 * Sets the payload read start to offset 42 when kindB is 10, and to 46 otherwise.
 */
package blob.codec3;

import blob.scene3.PayloadRecord;

public final class LevelRecord extends PayloadRecord {
   @Override
   public final void process() {
      if (this.kindB == 10) {
         this.payload.readPos = 42;
      } else {
         this.payload.readPos = 46;
      }
   }
}
