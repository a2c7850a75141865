/*
 * A DynamicChannel whose initState only sets the selector source to 1.
 */
package blob.channel;

import blob.notify.AppComponents;

public final class HoldResetChannel extends DynamicChannel {

    public HoldResetChannel(String name, AppComponents a) {
        super(name, a);
    }

    @Override
    public final void initState() {
        select.source = 1;
    }
}
