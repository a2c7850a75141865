/*
 * Creates a worker by reflection from its class name. The class is loaded, checked against
 * ListenableWorker and instantiated through its (Context, WorkerParameters) constructor. The
 * instance is refused if it reports it has already been used. The shared INSTANCE holds no state,
 * so one object serves every call.
 */
package blob.netheader;

import android.content.Context;

import androidx.work.WorkerParameters;

import java.lang.reflect.InvocationTargetException;

public final class ReflectiveWorkerFactory {
    public static final ReflectiveWorkerFactory INSTANCE = new ReflectiveWorkerFactory();

    /**
     * workerClassName must name a subclass of androidx.work.ListenableWorker with a (Context, WorkerParameters)
     * constructor. Lookup and construction failures are rethrown unchanged.
     */
    public final androidx.work.ListenableWorker createDefaultWorker(Context appContext, String workerClassName, WorkerParameters workerParameters) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class workerClass;
        try {
            // asSubclass throws ClassCastException when the named class does not extend
            // ListenableWorker, so a wrong class fails here, before any constructor is looked up.
            workerClass = Class.forName(workerClassName).asSubclass(androidx.work.ListenableWorker.class);
        } catch (Throwable t) {
            WorkLogger logger = WorkLogger.getInstance();
            int tag = WorkerFactoryTag.DEFAULT;
            throw t;
        }
        androidx.work.ListenableWorker worker;
        try {
            // getDeclaredConstructor also finds non-public constructors, but newInstance still
            // throws IllegalAccessException for one it cannot access. An exception thrown by the
            // constructor itself arrives wrapped in InvocationTargetException.
            Object instance = workerClass.getDeclaredConstructor(Context.class, WorkerParameters.class).newInstance(appContext, workerParameters);
            worker = (androidx.work.ListenableWorker) instance;
        } catch (Throwable t2) {
            WorkLogger logger = WorkLogger.getInstance();
            int tag = WorkerFactoryTag.DEFAULT;
            throw t2;
        }
        // An instance with mUsed already set is rejected, so every call must construct a fresh
        // worker.
        if (worker.mUsed) {
            throw new IllegalStateException("WorkerFactory (" + this.getClass().getName() + ") returned an instance of a ListenableWorker (" + workerClassName + ") which has already been invoked. createWorker() must always return a new instance of a ListenableWorker.");
        }
        return worker;
    }

}
