package blob.signal;

import blob.screen.ActivityNavigator;
import blob.provider3.Provider;

/**
 * Adds nothing to SignalSourceBase and only fixes the label-and-provider constructor.
 */
public final class SignalSourceControl extends SignalSourceBase {
    public SignalSourceControl(ActivityNavigator screen, String label, Provider contentProvider) {
        super(screen, label, contentProvider);
    }
}
