/*
 * Adds nothing to SignalSourceBase beyond exposing its label-and-content-provider constructor.
 */
package blob.signal;

import blob.screen.ActivityNavigator;
import blob.util2.Supplier;

public final class SignalSourceControl extends SignalSourceBase {
    public SignalSourceControl(ActivityNavigator screen, String label, Supplier contentProvider) {
        super(screen, label, contentProvider);
    }
}
