/*
 * Final overrides swap the base ControlHelpers meter model for a OneBasedNamer, and swap the base
 * RoutingBinder widget setup, run from configure, for a SelectionPublisher.
 */
package blob.session12;

import blob.groupsync.SelectionPublisher;
import blob.wing3.ChannelNamer;
import blob.wing3.OneBasedNamer;
import blob.net.Binding;

public class ExtraSession extends FollowSelectSession {

    @Override
    public final ChannelNamer createMeterModel() {
        return new OneBasedNamer();
    }

    @Override
    public final void setupWidgets() {
        new SelectionPublisher(this);
    }

    public ExtraSession(Binding binding) {
        super(binding);
    }
}
