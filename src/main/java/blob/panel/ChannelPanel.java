/*
 * Exposes ConsoleFactory as a final panel type, passing its components and scheme straight to the
 * superclass.
 */
package blob.panel;

import blob.consoleactions.ConsoleFactory;
import blob.notify.AppComponents;

public final class ChannelPanel extends ConsoleFactory {
    public ChannelPanel(AppComponents notify, int scheme) {
        super(notify, scheme);
    }
}
