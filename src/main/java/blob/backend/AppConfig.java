package blob.backend;

import android.view.View;

import blob.egl.NoOpEglSpec;

/**
 * Settings that BaseLauncherActivity hands to the backend before the surface view is built.
 */
public final class AppConfig {
    public NoOpEglSpec eglBinder;
    public FillStrategy resolutionStrategy;
    public int displayMode;
    /** When set, no audio device is opened and a silent stand-in takes its place. */
    public boolean useSoftwareRenderer;
    public boolean hasTouch;
    public boolean debug;
    /** Hides the system bars and keeps them hidden. */
    public boolean fullscreen;
    public int depthBits;

    /**
     * Sizes the surface view to all the room its parent offers.
     */
    public static final class FillStrategy {
        public final int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
            return new int[]{View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec)};
        }
    }
}
