/*
 * Registers five handler entries in a fixed order. Each entry pairs two numeric keys with an
 * object built from its own numeric argument. registerDefaults appends to the inherited handlers
 * list and does not clear it first.
 */
package blob.codec3;

import blob.channel.ParamFactory;
import blob.items.ThemeSupport;
import blob.layer.Log2;
import blob.netheader.MultiFactory;
import blob.router.MessageRouter;
import blob.surface.PaflFactory;

public final class RecordTable extends MessageRouter {
   @Override
   public final void registerDefaults() {
      HandlerEntry entry = new HandlerEntry(6, (byte)1, new MultiFactory(28));
      this.handlers.add(entry);
      entry = new HandlerEntry(5, (byte)2, new ParamFactory(26));
      this.handlers.add(entry);
      entry = new HandlerEntry(17, (byte)0, new ThemeSupport(23));
      this.handlers.add(entry);
      entry = new HandlerEntry(1, (byte)12, new PaflFactory(22));
      this.handlers.add(entry);
      entry = new HandlerEntry(2, (byte)13, new Log2(25));
      this.handlers.add(entry);
   }
}
