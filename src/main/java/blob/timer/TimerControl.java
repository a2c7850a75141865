package blob.timer;

import blob.app.App;
import blob.overlays.TimerOverlay;
import blob.scene.Scene;
import blob.clock.Clock;
import blob.stage.StageManager;

public final class TimerControl extends Scene {

    public TimerControl(StageManager music, int wrappedCurve) {
        super(music, wrappedCurve);
    }

    @Override
    public final boolean isModal() {
        return false;
    }

    @Override
    public final void enter() {
        // tickRate is 1 while this scene is entered and goes back to 0 on exit. exit does not
        // reset App.clock.
        App.tickRate = 1L;
        App.clock = Clock.DEFAULT;
        host.show(new TimerOverlay(host));
    }

    @Override
    public final void exit() {
        App.tickRate = 0L;
    }
}
