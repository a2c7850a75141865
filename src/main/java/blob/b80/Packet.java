package blob.b80;

import blob.gms.l;

public final class Packet {
   public Object payload;
   public int code;

   public Packet() {
      super();
   }

   public Packet(blob.b2.a result, int code) {
      super();
      // The result goes through l.b before it is stored.
      l.b(result);
      this.payload = result;
      this.code = code;
   }
}
