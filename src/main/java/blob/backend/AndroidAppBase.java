package blob.backend;

import android.app.Activity;
import android.os.Handler;

import com.badlogic.gdx.utils.Array;

import blob.f0.Dimens;
import blob.host.LauncherDelegate;
import blob.insets.Lifecycle;
import blob.net.NetworkClient;
import blob.v0.LifecycleCallbacks;

import java.util.ArrayList;

/**
 * Stand-in for the rendering backend's activity (the OpenGL renderer is not rebuilt here): it
 * hosts the surface view with its graphics (screenMetrics), input (glThreadLock), audio
 * (inputHandler), files (resourceLoader) and network (networkClient), and the application
 * (appListener) that they drive. BaseLauncherActivity fills these fields in its onCreate; this
 * class runs them through the activity's pause, resume and destroy. No frames are drawn.
 */
public abstract class AndroidAppBase extends Activity {
    public Dimens dimens;
    public ScreenMetrics screenMetrics;
    public GlThreadLock glThreadLock;
    public LifecycleCallbacks inputHandler;
    public AssetLoader resourceLoader;
    public NetworkClient networkClient;
    public LauncherDelegate<?, ?> appListener;
    public Handler handler;
    public boolean immersive;
    public Lifecycle orientationWatcher;
    /** 2 logs information and errors. */
    public int logLevel = 2;
    /** Runnables queued for the render thread; onStop drops them. */
    public final Array<Runnable> pendingTasks = new Array<>();
    public final ArrayList<GraphicsView> listeners = new ArrayList<>();
    public boolean firstResume = true;

    /**
     * Queues a runnable for the application's thread, the thread that created it (the UI thread
     * here, as no render thread runs); onStop drops what has not run yet.
     */
    public void post(Runnable runnable) {
        synchronized (pendingTasks) {
            pendingTasks.add(runnable);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Runnable task;
                synchronized (pendingTasks) {
                    if (pendingTasks.isEmpty()) {
                        return;
                    }
                    task = pendingTasks.removeIndex(0);
                }
                task.run();
            }
        });
    }

    public void addListener(GraphicsView listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (inputHandler != null) {
            inputHandler.onStart();
        }

        synchronized (listeners) {
            for (GraphicsView listener : listeners) {
                listener.resume();
            }
        }

        // The application is resumed only after it has been created from the first surface size
        // and only from the second resume on; pause() is its resume hook.
        if (!firstResume && screenMetrics != null && screenMetrics.created) {
            appListener.pause();
        }
        firstResume = false;

        final Lifecycle watcher = orientationWatcher;
        if (watcher != null && screenMetrics != null) {
            watcher.setListener(glThreadLock);
            screenMetrics.view.post(new Runnable() {
                @Override
                public void run() {
                    watcher.start();
                }
            });
        }
    }

    @Override
    public void onPause() {
        if (screenMetrics != null && screenMetrics.created) {
            appListener.stop();
        }

        synchronized (listeners) {
            for (GraphicsView listener : listeners) {
                listener.pause();
            }
        }

        if (orientationWatcher != null) {
            orientationWatcher.close();
        }

        if (inputHandler != null) {
            inputHandler.onStop();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        synchronized (listeners) {
            for (GraphicsView listener : listeners) {
                listener.dispose();
            }
            listeners.clear();
        }

        if (inputHandler != null) {
            inputHandler.onDestroy();
        }

        super.onDestroy();
    }
}
