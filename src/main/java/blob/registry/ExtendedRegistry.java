/*
 * Keeps every base registration, then removes all handlers with id 3 and appends a single
 * EqBandAdapter(10) entry under id 3.
 */
package blob.registry;

import blob.adapter2.EqBandAdapter;
import blob.router.MessageRouter;
import blob.router.MessageRouter.HandlerEntry;
import java.util.ArrayList;
import java.util.Iterator;

public final class ExtendedRegistry extends BaseRegistry {
    @Override
    public final void registerEntries(MessageRouter router) {
        super.registerEntries(router);
        HandlerEntry newEntry = new HandlerEntry(3, (byte) 10, new EqBandAdapter(10));
        // Replace every entry that uses the same id
        ArrayList list = router.handlers;
        // Removing through the Iterator avoids ConcurrentModificationException; with the base set,
        // this drops the ComponentFactory(8) entry.
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            HandlerEntry existing = (HandlerEntry) iterator.next();
            if (existing.id == newEntry.id) {
                iterator.remove();
            }
        }
        // The entry is added straight to the list, so it ends up last and is added even if nothing
        // matched.
        list.add(newEntry);
    }
}
