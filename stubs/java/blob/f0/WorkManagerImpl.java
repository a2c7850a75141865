package blob.f0;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import blob.future.ListenableFuture;
import blob.netheader.NetworkType;
import blob.netheader.ReflectiveWorkerFactory;
import blob.netheader.WorkLogger;
import blob.netheader.WorkRequest;
import blob.spec.JobSpec;
import blob.workexec.SerialExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for androidx.work's WorkManagerImpl (the project's copy of WorkManager lacks it, with
 * its database and schedulers): runs enqueued requests in this process. A request that needs a
 * network waits until one is connected; then its worker is created with WorkerParameters and runs
 * on the configuration's executor. A worker that asks for a retry runs again after the request's
 * backoff, once more only with a connected network.
 */
public final class WorkManagerImpl {
    private static final String TAG = WorkLogger.tag("WorkManagerImpl");
    private static WorkManagerImpl instance;

    public final Context context;
    public final Configuration configuration;
    public final WorkTaskExecutor taskExecutor;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WorkManagerImpl(Context context, Configuration configuration) {
        this.context = context;
        this.configuration = configuration;
        this.taskExecutor = new WorkTaskExecutor(new SerialExecutor(configuration.executor));
    }

    /** The application's work manager, configured by the application when it is a Provider. */
    public static synchronized WorkManagerImpl getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            Configuration configuration = app instanceof Configuration.Provider
                    ? ((Configuration.Provider) app).getWorkManagerConfiguration()
                    : new Configuration(new Configuration.Builder());
            instance = new WorkManagerImpl(app, configuration);
        }
        return instance;
    }

    /** Runs the request once its network constraint is met. */
    public void enqueue(WorkRequest request) {
        if (request.spec.constraints.requiredNetworkType == NetworkType.NOT_REQUIRED) {
            run(request);
            return;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest network = request.spec.constraints.getNetworkRequest();
        if (network == null) {
            network = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        }
        AtomicBoolean started = new AtomicBoolean();
        connectivity.registerNetworkCallback(network, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network available) {
                if (started.compareAndSet(false, true)) {
                    connectivity.unregisterNetworkCallback(this);
                    run(request);
                }
            }
        });
    }

    private void run(WorkRequest request) {
        JobSpec spec = request.spec;
        ListenableWorker worker;
        try {
            WorkerParameters parameters = new WorkerParameters(request.id, spec.input, configuration.executor);
            worker = ReflectiveWorkerFactory.INSTANCE.createDefaultWorker(context, spec.workerClassName, parameters);
        } catch (Exception e) {
            Log.e(TAG, "Could not create Worker " + spec.workerClassName, e);
            return;
        }
        ListenableFuture<ListenableWorker.Result> future = worker.startWork();
        future.addListener(() -> {
            ListenableWorker.Result result;
            try {
                result = future.get();
            } catch (Exception e) {
                Log.e(TAG, spec.workerClassName + " failed", e);
                return;
            }
            if (result instanceof ListenableWorker.Result.Retry) {
                spec.runAttemptCount++;
                handler.postDelayed(() -> enqueue(request), spec.nextBackoffDelay());
            }
        }, configuration.executor);
    }

    /** The work manager's task executor; its serial executor runs the enqueue operations in order. */
    public static final class WorkTaskExecutor {
        public final SerialExecutor serialTaskExecutor;

        public WorkTaskExecutor(SerialExecutor serialTaskExecutor) {
            this.serialTaskExecutor = serialTaskExecutor;
        }

        public SerialExecutor getSerialTaskExecutor() {
            return serialTaskExecutor;
        }
    }
}
