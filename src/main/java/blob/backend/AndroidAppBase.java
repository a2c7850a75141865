package blob.backend;

import android.app.Activity;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;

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
 * <p>
 * It is libGDX's application (Gdx.app), as the backend's activity is: it serves the files module,
 * logs to Android's log, runs posted runnables and closes the activity on exit. The libGDX
 * graphics, audio, input, network, preferences and clipboard modules are not part of this copy
 * (null), and no libGDX application listener runs; lifecycle listeners are only kept.
 */
public abstract class AndroidAppBase extends Activity implements Application {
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
    public final Array<LifecycleListener> lifecycleListeners = new Array<>();
    public ApplicationLogger applicationLogger;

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

    @Override
    public ApplicationListener getApplicationListener() {
        return null;
    }

    @Override
    public Graphics getGraphics() {
        return null;
    }

    @Override
    public Audio getAudio() {
        return null;
    }

    @Override
    public Input getInput() {
        return null;
    }

    @Override
    public Files getFiles() {
        return resourceLoader;
    }

    @Override
    public Net getNet() {
        return null;
    }

    @Override
    public void log(String tag, String message) {
        if (logLevel >= LOG_INFO) {
            Log.i(tag, message);
        }
    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_INFO) {
            Log.i(tag, message, exception);
        }
    }

    @Override
    public void error(String tag, String message) {
        if (logLevel >= LOG_ERROR) {
            Log.e(tag, message);
        }
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_ERROR) {
            Log.e(tag, message, exception);
        }
    }

    @Override
    public void debug(String tag, String message) {
        if (logLevel >= LOG_DEBUG) {
            Log.d(tag, message);
        }
    }

    @Override
    public void debug(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_DEBUG) {
            Log.d(tag, message, exception);
        }
    }

    @Override
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }

    @Override
    public void setApplicationLogger(ApplicationLogger applicationLogger) {
        this.applicationLogger = applicationLogger;
    }

    @Override
    public ApplicationLogger getApplicationLogger() {
        return applicationLogger;
    }

    @Override
    public ApplicationType getType() {
        return ApplicationType.Android;
    }

    @Override
    public int getVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public long getJavaHeap() {
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    @Override
    public long getNativeHeap() {
        return Debug.getNativeHeapAllocatedSize();
    }

    @Override
    public Preferences getPreferences(String name) {
        return null;
    }

    @Override
    public Clipboard getClipboard() {
        return null;
    }

    @Override
    public void postRunnable(Runnable runnable) {
        post(runnable);
    }

    @Override
    public void exit() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.add(listener);
        }
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.removeValue(listener, true);
        }
    }
}
