package blob.backend;

import android.content.Context;
import android.view.View;

import blob.egl.NoOpEglSpec;

import com.badlogic.gdx.graphics.Cursor.SystemCursor;

/**
 * Stand-in for the backend's graphics: the OpenGL surface cannot run on this host, so view is a
 * plain view that takes the surface's place in the layout. Its size drives the application as the
 * surface would: the first size creates the application, and every size is handed on as a resize.
 * Nothing is drawn.
 */
public final class ScreenMetrics {
    public final AndroidAppBase app;
    public final AppConfig config;
    public final View view;
    public int width;
    public int height;
    /** Set once the application has been created from the first surface size. */
    public boolean created;
    public SystemCursor cursor = SystemCursor.Arrow;
    /** The GL context that shaders probe for their language version; the stand-in has none. */
    public Object checkMode;

    public ScreenMetrics(AndroidAppBase app, AppConfig config, NoOpEglSpec eglBinder) {
        this.app = app;
        this.config = config;
        this.view = new SurfaceStandIn(app);
    }

    /**
     * Android shows no pointer cursor, so the cursor the widgets ask for is only kept here.
     */
    public void setCursor(SystemCursor cursor) {
        this.cursor = cursor;
    }

    public void surfaceChanged(int width, int height) {
        this.width = width;
        this.height = height;
        if (app.appListener == null) {
            return;
        }
        if (!created) {
            created = true;
            app.appListener.start();
        }
        app.appListener.resize(width, height);
    }

    public final class SurfaceStandIn extends View {
        public SurfaceStandIn(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            AppConfig.FillStrategy strategy = config.resolutionStrategy;
            if (strategy == null) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            int[] size = strategy.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(size[0], size[1]);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            surfaceChanged(w, h);
        }
    }
}
