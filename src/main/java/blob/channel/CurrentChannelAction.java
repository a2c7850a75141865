/*
 * A dynamic channel whose initState sets the selection source to 0; the constructor only passes
 * its arguments to the superclass.
 */
package blob.channel;

import blob.notify.AppComponents;

public final class CurrentChannelAction extends DynamicChannel {
    @Override
    public final void initState() {
        select.source = 0;
    }

    public CurrentChannelAction(final String name, final AppComponents host) {
        super(name, host);
    }
}
