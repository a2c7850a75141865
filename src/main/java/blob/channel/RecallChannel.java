/*
 * A Channel holding a route that refresh binds through the inherited bind call.
 */
package blob.channel;

import blob.module.ProcessorModule;
import blob.notify.AppComponents;

public final class RecallChannel extends Channel {

    public ProcessorModule route;

    public RecallChannel(String name, AppComponents a) {
        super(name, a);
    }

    @Override
    public final void refresh() {
        bind(route);
    }

}
