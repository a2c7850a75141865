package blob.launcher;

/**
 * Posted by onConfigurationChanged: applies the display mode of the new orientation (3 landscape,
 * 5 any other) to the stage view, as updateOrientation does inline.
 */
public final class OrientationTask implements Runnable {
    public final int mode;
    public final int kind;
    public final BaseLauncherActivity<?, ?, ?, ?> activity;

    public OrientationTask(int mode, int kind, BaseLauncherActivity<?, ?, ?, ?> activity) {
        this.mode = mode;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.application.renderer.applyMode(mode);
    }
}
