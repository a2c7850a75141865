package blob.b80;

import java.util.Objects;

public final class Packet {
   public Object payload;
   public int code;

   public Packet() {
      super();
   }

   public Packet(Object result, int code) {
      super();
      // The result is checked for null before it is stored.
      Objects.requireNonNull(result);
      this.payload = result;
      this.code = code;
   }
}
