/*
 * Router configuration that appends five handler entries to the inherited handlers list when
 * registerDefaults runs, in the order shown. Each entry pairs an int and a byte with a factory
 * built from its own int.
 */
package blob.packets;

import blob.channel.ParamFactory;
import blob.items.ThemeSupport;
import blob.layer.Log2;
import blob.netheader.MultiFactory;
import blob.router.MessageRouter;
import blob.surface.PaflFactory;

import java.util.ArrayList;

public final class ParameterMap extends MessageRouter {
    @Override
    public final void registerDefaults() {
        MessageRouter.HandlerEntry entry = new MessageRouter.HandlerEntry(6, (byte) 1, new MultiFactory(28));

        ArrayList list = handlers;
        list.add(entry);

        list.add(new MessageRouter.HandlerEntry(5, (byte) 2, new ParamFactory(26)));

        list.add(new MessageRouter.HandlerEntry(17, (byte) 0, new ThemeSupport(23)));

        list.add(new MessageRouter.HandlerEntry(1, (byte) 12, new PaflFactory(22)));

        list.add(new MessageRouter.HandlerEntry(2, (byte) 13, new Log2(25)));
    }
}
