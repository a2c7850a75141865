package blob.platform;

import android.content.Context;
import android.util.DisplayMetrics;

import blob.f0.Dimens;

/**
 * The screen as the UI sizes itself against it: the activity's context, the display size in
 * pixels, its diagonal in inches and the UI scale (density times the user's UI scale).
 */
public final class PlatformAdapter {
    public final Context context;
    public float scale = 1.0f;
    public int width;
    public int height;
    public float diagonal;

    public PlatformAdapter(Context context) {
        this.context = context;
    }

    /**
     * Re-reads the display size and sets the base unit of the UI, the height of one text line,
     * from the label height chosen for this screen.
     */
    public void refresh() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        Dimens.baseSize = Dimens.labelHeight;
    }
}
