package blob.backend;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import blob.egl.NoOpEglSpec;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.Cursor.SystemCursor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.GL31;
import com.badlogic.gdx.graphics.GL32;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.GLVersion;

/**
 * Stand-in for the backend's graphics: the OpenGL surface cannot run on this host, so view is a
 * plain view that takes the surface's place in the layout. Its size drives the application as the
 * surface would: the first size creates the application, and every size is handed on as a resize.
 * Nothing is drawn.
 * <p>
 * It is libGDX's graphics module (Gdx.graphics), with a GL20 that draws nothing (NoOpGL20, set as
 * Gdx.gl when the surface would be created). Sizes are the view's, densities the display's; no
 * frames are counted, no GL ES 3 is offered, no extension is supported and there is one display
 * mode, the view's size.
 */
public final class ScreenMetrics implements Graphics {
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
    public GL20 gl20;
    public boolean continuousRendering = true;

    public ScreenMetrics(AndroidAppBase app, AppConfig config, NoOpEglSpec eglBinder) {
        this.app = app;
        this.config = config;
        this.view = new SurfaceStandIn(app);
        // libGDX's GL module, set where the GL surface would be created: it draws nothing
        gl20 = new NoOpGL20();
        Gdx.gl = Gdx.gl20 = gl20;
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

    private DisplayMetrics metrics() {
        return app.getResources().getDisplayMetrics();
    }

    @Override
    public boolean isGL30Available() {
        return false;
    }

    @Override
    public boolean isGL31Available() {
        return false;
    }

    @Override
    public boolean isGL32Available() {
        return false;
    }

    @Override
    public GL20 getGL20() {
        return gl20;
    }

    @Override
    public GL30 getGL30() {
        return null;
    }

    @Override
    public GL31 getGL31() {
        return null;
    }

    @Override
    public GL32 getGL32() {
        return null;
    }

    @Override
    public void setGL20(GL20 gl20) {
        this.gl20 = gl20;
        Gdx.gl = Gdx.gl20 = gl20;
    }

    @Override
    public void setGL30(GL30 gl30) {
    }

    @Override
    public void setGL31(GL31 gl31) {
    }

    @Override
    public void setGL32(GL32 gl32) {
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getBackBufferWidth() {
        return width;
    }

    @Override
    public int getBackBufferHeight() {
        return height;
    }

    @Override
    public float getBackBufferScale() {
        return 1;
    }

    @Override
    public int getSafeInsetLeft() {
        return 0;
    }

    @Override
    public int getSafeInsetTop() {
        return 0;
    }

    @Override
    public int getSafeInsetBottom() {
        return 0;
    }

    @Override
    public int getSafeInsetRight() {
        return 0;
    }

    @Override
    public long getFrameId() {
        return 0;
    }

    @Override
    public float getDeltaTime() {
        return 0;
    }

    @Override
    public float getRawDeltaTime() {
        return 0;
    }

    @Override
    public int getFramesPerSecond() {
        return 0;
    }

    @Override
    public GraphicsType getType() {
        return GraphicsType.AndroidGL;
    }

    @Override
    public GLVersion getGLVersion() {
        return new GLVersion(ApplicationType.Android, "OpenGL ES 2.0", "", "");
    }

    @Override
    public float getPpiX() {
        return metrics().xdpi;
    }

    @Override
    public float getPpiY() {
        return metrics().ydpi;
    }

    @Override
    public float getPpcX() {
        return metrics().xdpi / 2.54f;
    }

    @Override
    public float getPpcY() {
        return metrics().ydpi / 2.54f;
    }

    @Override
    public float getDensity() {
        return metrics().density;
    }

    @Override
    public boolean supportsDisplayModeChange() {
        return false;
    }

    @Override
    public Monitor getPrimaryMonitor() {
        return new Monitor(0, 0, "Primary Monitor") {
        };
    }

    @Override
    public Monitor getMonitor() {
        return getPrimaryMonitor();
    }

    @Override
    public Monitor[] getMonitors() {
        return new Monitor[] {getPrimaryMonitor()};
    }

    @Override
    public DisplayMode[] getDisplayModes() {
        return new DisplayMode[] {getDisplayMode()};
    }

    @Override
    public DisplayMode[] getDisplayModes(Monitor monitor) {
        return getDisplayModes();
    }

    @Override
    public DisplayMode getDisplayMode() {
        return new DisplayMode(width, height, 0, 0) {
        };
    }

    @Override
    public DisplayMode getDisplayMode(Monitor monitor) {
        return getDisplayMode();
    }

    @Override
    public boolean setFullscreenMode(DisplayMode displayMode) {
        return false;
    }

    @Override
    public boolean setWindowedMode(int width, int height) {
        return false;
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setUndecorated(boolean undecorated) {
    }

    @Override
    public void setResizable(boolean resizable) {
    }

    @Override
    public void setVSync(boolean vsync) {
    }

    @Override
    public void setForegroundFPS(int fps) {
    }

    @Override
    public BufferFormat getBufferFormat() {
        return new BufferFormat(8, 8, 8, 8, 16, 0, 0, false);
    }

    @Override
    public boolean supportsExtension(String extension) {
        return false;
    }

    @Override
    public void setContinuousRendering(boolean isContinuous) {
        continuousRendering = isContinuous;
    }

    @Override
    public boolean isContinuousRendering() {
        return continuousRendering;
    }

    @Override
    public void requestRendering() {
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public Cursor newCursor(Pixmap pixmap, int xHotspot, int yHotspot) {
        return null;
    }

    @Override
    public void setCursor(Cursor cursor) {
    }

    @Override
    public void setSystemCursor(SystemCursor systemCursor) {
        setCursor(systemCursor);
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
