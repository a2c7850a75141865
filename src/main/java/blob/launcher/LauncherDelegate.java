/*
 * While deferring is set, start and pause calls are recorded in flags instead of reaching the
 * superclass. flushDeferred later replays a recorded start, then a recorded pause, and clears
 * deferring. A pause always attaches the config to this delegate before the superclass pause runs.
 */
package blob.launcher;

import blob.host.ServiceHost;
import blob.uihints.AndroidMeterView;

import org.dranevik.ms.android.MsAndroidLauncher;

public final class LauncherDelegate extends AndroidMeterView {
    public boolean deferring;
    public boolean deferredPause;
    public boolean deferredStop;

    /**
     * The start replays before the pause. So if both were deferred, the delegate ends up paused;
     * if only a start was deferred, it ends up started.
     */
    public static void flushDeferred(LauncherDelegate self) {
        if (self.deferredStop) {
            self.deferredStop = false;

            self.superStart();
        }

        if (self.deferredPause) {
            self.deferredPause = false;

            self.config.attach(self);

            self.superPause();
        }

        self.deferring = false;
    }

    public LauncherDelegate(MsAndroidLauncher launcher, ServiceHost service) {
        super(launcher, service);
    }

    @Override
    public void start() {
        if (this.deferring) {
            // deferredStop records a deferred start, as flushDeferred shows.
            this.deferredStop = true;

            return;
        }

        super.start();

        this.deferredStop = false;
    }

    @Override
    public void pause() {
        if (this.deferring) {
            this.deferredPause = true;

            return;
        }

        this.deferredPause = false;

        this.config.attach(this);

        super.pause();
    }

    // Lets the static flush call the superclass implementations directly
    private void superStart() {
        super.start();
    }

    private void superPause() {
        super.pause();
    }
}
