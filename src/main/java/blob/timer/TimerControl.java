package blob.timer;

import blob.app.App;
import blob.overlays.TimerOverlay;
import blob.config.Config2;
import blob.clock.Clock;
import blob.uihints.AndroidMeterView;

/**
 * Screen 82: a stopwatch (TimerOverlay) that runs while the screen is shown.
 */
public final class TimerControl extends Config2 {

    public TimerControl(AndroidMeterView music, int wrappedCurve) {
        super(music, wrappedCurve);
    }

    @Override
    public final boolean isBlocking() {
        return false;
    }

    @Override
    public final void onEnter() {
        // tickRate is 1 while this scene is entered and goes back to 0 on exit. onExit does not
        // reset App.clock.
        App.tickRate = 1L;
        App.clock = Clock.DEFAULT;
        navigator.setOverlay(new TimerOverlay(navigator));
    }

    @Override
    public final void onExit() {
        App.tickRate = 0L;
    }
}
