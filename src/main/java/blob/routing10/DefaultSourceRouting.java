/*
 * Concrete SourceRouting that adds nothing of its own and only passes the session to the
 * superclass constructor.
 */
package blob.routing10;

import blob.x322.ExtendedMixerSession;

public final class DefaultSourceRouting extends SourceRouting {

    public DefaultSourceRouting(ExtendedMixerSession session) {
        super(session);
    }
}
