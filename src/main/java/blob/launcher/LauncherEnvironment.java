/*
 * Process-wide environment for the launcher, kept in CommonUtil and reused by later activities for
 * as long as its executor runs. It exposes the shared thread pool, the storage path from the
 * activity's StorageManager, a main-thread settings cache, the power-saving option labels and a
 * ping probe chosen by OS. shutdown unregisters the activity's network callback and stops the
 * pool, after which isActive reports false and the next onCreate builds a new environment.
 */
package blob.launcher;

import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import blob.cache2.FileCache;
import blob.executor.AutoClosingExecutor;
import blob.executor.ExecutorFacade;
import blob.d5.Holder;
import blob.telemetry.ProviderFactory;
import blob.shared.MessageBlock;
import blob.network5.NetworkBinder;
import blob.b80.Packet;
import blob.ping.FastPingProbe;
import blob.ping.PingProbe;
import blob.ping.SimplePingProbe;
import blob.ping.UnixPingProbe;
import blob.net3.NoOpSocketConfigurer;
import blob.storage.StorageManager;
import com.badlogic.gdx.utils.GdxRuntimeException;
import blob.tracking.Tracker;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class LauncherEnvironment implements ExecutorFacade {
    /**
     * True from API 26 upward, since it is strictly above API 25.
     */
    public static final boolean isModernApi = Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1;

    public final AutoClosingExecutor executor;

    public BaseLauncherActivity activity;
    public StorageManager nativeBridge;
    public NetworkBinder networkCallback;

    public LauncherEnvironment() {
        // Eight core threads, with the pool acting as its own rejected-execution handler. Because
        // core threads time out after 30 seconds idle, an idle pool drops to zero threads.
        AutoClosingExecutor tpe = new AutoClosingExecutor(8);

        tpe.setRejectedExecutionHandler(tpe);
        this.executor = tpe;

        this.executor.setKeepAliveTime(30L, TimeUnit.SECONDS);
        this.executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public boolean isActive() {
        // BaseLauncherActivity.onCreate reuses an environment only while this returns true.
        return !this.executor.isShutdown();
    }

    @Override
    public String getName() {
        // Depends on nativeBridge, which onCreate sets right after creating or taking over the
        // environment.
        return nativeBridge.getStoragePath();
    }

    @Override
    public FileCache getSettings() {
        // Each call makes a new cache bound to the main looper.
        return new FileCache(new Handler(Looper.getMainLooper()));
    }

    @Override
    public Tracker getLog() {
        return new ProviderFactory();
    }

    @Override
    public Holder<String>[] getChannels() {
        // The array index equals each option's code, 0 to 3, which are the powerSavingMode values
        // prepareUi checks.
        Holder<String>[] options = new Holder[4];

        options[0] = Holder.withCode(0, "Keep screen on");
        options[1] = Holder.withCode(1, "Keep screen dimmed");
        options[2] = Holder.withCode(2, "Keep CPU on");
        options[3] = Holder.withCode(3, "None");

        return options;
    }

    @Override
    public InputStream openStream(String path) throws IOException {
        // Reads from the class path. A missing resource becomes an IOException naming the path,
        // and a GdxRuntimeException is wrapped in one.
        try {
            InputStream is = LauncherEnvironment.class.getClassLoader().getResourceAsStream(path);

            if (is == null) {
                throw new IOException(path + " not found");
            }

            return is;
        } catch (GdxRuntimeException e) {
            throw new IOException(e);
        }
    }

    @Override
    public PingProbe getState() {
        // The choice depends on os.name: a "mac" prefix gives FastPingProbe, "windows" anywhere
        // gives SimplePingProbe, and anything else, such as "Linux" on Android, gives
        // UnixPingProbe.
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            return new FastPingProbe();
        } else if (System.getProperty("os.name").toLowerCase().contains("windows")) {
            return new SimplePingProbe();
        } else {
            return new UnixPingProbe();
        }
    }

    @Override
    public ScheduledThreadPoolExecutor getExecutor() {
        return executor;
    }

    @Override
    public void setListener(ExecutorFacade other) {
    }

    @Override
    public MessageBlock getMetrics() {
        var nm = nativeBridge;

        // Code 2, carrying the storage path as its payload.
        MessageBlock block = new MessageBlock(2);

        block.payload = nm.getStoragePath();

        return block;
    }

    @Override
    public Packet getDevice() {
        final BaseLauncherActivity activity = this.activity;

        Packet report = new Packet();

        // Code 3, carrying the latest launcher activity as its payload.
        report.code = 3;
        report.payload = activity;

        return report;
    }

    @Override
    public void shutdown() {
        var cb = this.networkCallback;

        // The default socket configurer goes back to the no-op one before the binder is
        // unregistered, so no further socket setup uses this activity's binder.
        NoOpSocketConfigurer.DEFAULT = new NoOpSocketConfigurer();

        ConnectivityManager manager = cb.connectivityManager;

        if (manager != null) {
            manager.unregisterNetworkCallback(cb);
        }

        var executor = this.executor;

        // After this, isActive returns false.
        executor.shutdown();
        executor.shutdownNow();
    }
}
