package blob.session;

import blob.common2.CommonUtil;
import blob.notify.MixService;
import blob.queue.TaskRunner;
import blob.screen.ActivityNavigator;
import blob.timing2.BlockingTask;
import blob.xa0.EventPoster;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The trial of a mixer without a license: ten minutes after start the session is disconnected
 * and the user is told that the trial time expired. A new trial replaces the service's timer, and
 * the service cancels it when the session is torn down.
 */
public final class TrialTimer implements Runnable {
    public static final long TRIAL_MINUTES = 10L;

    public final MixService service;
    public ScheduledFuture<?> future;

    public TrialTimer(MixService service) {
        this.service = service;
    }

    public void start() {
        future = CommonUtil.environment.getExecutor().schedule(this, TRIAL_MINUTES, TimeUnit.MINUTES);
    }

    public void cancel() {
        if (future != null) {
            future.cancel(false);
        }
    }

    @Override
    public void run() {
        // A timer that has been replaced or cancelled no longer ends the session.
        if (service.trialTimer != this) {
            return;
        }
        service.trialTimer = null;
        service.mixerConnection.disconnect();
        ActivityNavigator navigator = EventPoster.navigator();
        if (navigator != null) {
            new BlockingTask(new TaskRunner(1, navigator)).postToMainThread();
        }
    }
}
