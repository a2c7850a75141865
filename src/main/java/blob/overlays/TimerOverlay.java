package blob.overlays;

import blob.app.App;
import blob.gesture.SimpleActorGroup;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;

import java.util.Locale;

/**
 * A stopwatch over the whole screen: the time that ran since the overlay was made, as minutes and
 * seconds. The time is read from App.clock and counts at App.tickRate, so it stands still while
 * the rate is 0. The label is updated each time the overlay is drawn.
 */
public final class TimerOverlay extends SimpleActorGroup {
    public final TextLabel label;
    /** The time counted so far, in milliseconds. */
    public long elapsed = 0L;
    /** The clock's time at the last update. */
    public long lastTime;

    public TimerOverlay(ActivityNavigator navigator) {
        super(navigator);
        this.lastTime = App.clock.getTimestamp();
        this.label = new TextLabel(navigator, format(0L));
        this.label.setFontSize(TextureManager.largeFontSize);
        addChild(this.label);
    }

    /**
     * Adds the time since the last update, at the current rate, and shows the total.
     */
    public final void update() {
        long now = App.clock.getTimestamp();
        this.elapsed += (now - this.lastTime) * App.tickRate;
        this.lastTime = now;
        this.label.setText(format(this.elapsed));
    }

    public static String format(long millis) {
        long seconds = millis / 1000L;
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60L, seconds % 60L);
    }

    @Override
    public final void updateLayout() {
        this.label.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }

    @Override
    public final void render(BatchRenderer context, float alpha) {
        update();
        super.render(context, alpha);
    }
}
