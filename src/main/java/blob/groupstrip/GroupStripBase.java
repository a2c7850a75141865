/*
 * Final Dispatcher subclass whose only member is an empty public constructor.
 */
package blob.groupstrip;

import blob.routing21.Dispatcher;

public final class GroupStripBase extends Dispatcher {
    public GroupStripBase() {
    }
}
