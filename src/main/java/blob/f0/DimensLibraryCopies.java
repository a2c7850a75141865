package blob.f0;

/*
 * Code that the shrinker had merged into Dimens and that nothing of the app calls: library copies
 * (WorkManager database set-up, Kotlin coroutine and collection helpers) and dispatchNextItem, whose
 * StatusReceiver, EnumSetting and ValueChange stand in no file. It stays out of the build (README).
 */

import blob.command.ValueChange;
import blob.settings.EnumSetting;
import blob.status.StatusReceiver;
import blob.common2.CommonUtil;
import blob.mixer6.MixerColor;
import android.app.ActivityManager;
import android.content.Context;
import androidx.work.Configuration;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemjob.SystemJobService;
import blob.arch.TaskExecutors;
import blob.async.CompletionMarkers;
import blob.async.CoroutineExceptionHandler;
import blob.async.FailedResult;
import blob.async.PendingState;
import blob.async.StateBox;
import blob.asyncinternal.ContextDiagnosticException;
import blob.asyncinternal.ExceptionHandlers;
import blob.asyncinternal.ScopedCoroutine;
import blob.collections.Lists;
import blob.collections.Maps;
import blob.constraints.ConstraintTrackers;
import blob.coroutines.CoroutineContext;
import blob.sqlite.OpenHelperFactory;
import blob.functions.Function2;
import blob.greedy.InProcessScheduler;
import blob.intrinsics.Suspension;
import blob.runtime.FunctionTypeCheck;
import blob.lang.Exceptions;
import blob.migration.SchemaMigration;
import blob.channel.ParamFactory;
import blob.remote2.CallbackDispatcher;
import blob.room.BaseDatabase;
import blob.room.ChangeTracker;
import blob.room.CopyOpenHelper;
import blob.room.DatabaseConfig;
import blob.room.TransactionRunner;
import blob.v.UnsupportedOpenHelper;
import blob.z.DatabaseHelper;
import blob.text.Strings;
import blob.systemjob.JobServiceScheduler;
import blob.threading.DefaultExecutorProvider;
import blob.text.StringChecks;
import blob.workcore.Logger;
import blob.netheader.MultiFactory;
import blob.workutils.BackgroundExecutor;
import blob.workutils.ComponentEnabler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import org.dranevik.mixingstation.R;

final class DimensLibraryCopies {

    public static final WorkManagerInstance createDatabase(Context context, Configuration configuration) {
        try {
            context.getClass();
            configuration.getClass();
            ExecutorService executorService = configuration.executor;
            DefaultExecutorProvider executorProvider = new DefaultExecutorProvider(executorService);
            Context appContext = context.getApplicationContext();
            appContext.getClass();
            BackgroundExecutor queryExecutor = executorProvider.serviceExecutor;
            queryExecutor.getClass();
            Dimens loggerFactory = configuration.clock;
            boolean useTestConfiguration = context.getResources().getBoolean(R.bool.workmanager_test_configuration);
            loggerFactory.getClass();
            BaseDatabase.Builder dbBuilder;
            // The test configuration builds a database with a null name and allows queries on the
            // main thread.
            if (useTestConfiguration) {
                dbBuilder = new BaseDatabase.Builder<>(appContext, null);
                dbBuilder.allowMainThreadQueries = true;
            } else {
                if (StringChecks.isBlank("androidx.work.workdb")) {
                    ParamFactory.fail("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
                    return null;
                }
                dbBuilder = new BaseDatabase.Builder<>(appContext, "androidx.work.workdb");
                dbBuilder.factory = new CallbackDispatcher(5, appContext);
            }
            dbBuilder.queryExecutor = queryExecutor;
            PruneWorkSpecs cleanupCallback = new PruneWorkSpecs(loggerFactory);
            ArrayList callbacks = dbBuilder.callbacks;
            callbacks.add(cleanupCallback);
            dbBuilder.addMigration(Migration1To2.INSTANCE);
            dbBuilder.addMigration(new RescheduleMigration(appContext, 2, 3));
            dbBuilder.addMigration(Migration3To4.INSTANCE);
            dbBuilder.addMigration(Migration4To5.INSTANCE);
            dbBuilder.addMigration(new RescheduleMigration(appContext, 5, 6));
            dbBuilder.addMigration(Migration6To7.INSTANCE);
            dbBuilder.addMigration(Migration7To8.INSTANCE);
            dbBuilder.addMigration(Migration8To9.INSTANCE);
            dbBuilder.addMigration(new Migration9To10(appContext));
            dbBuilder.addMigration(new RescheduleMigration(appContext, 10, 11));
            dbBuilder.addMigration(WorkSpecMigration.MIGRATION_11_12);
            dbBuilder.addMigration(Migration12To13.MIGRATION_12_13);
            dbBuilder.addMigration(LateMigration.INSTANCE);
            dbBuilder.addMigration(FinalMigration.INSTANCE);
            dbBuilder.addMigration(new RescheduleMigration(appContext, 21, 22));
            dbBuilder.requireMigration = false;
            dbBuilder.allowDestructiveDowngrade = true;

            Executor localQueryExecutor = dbBuilder.queryExecutor;
            // queryExecutor was set from the executor provider above, so normally transactions end
            // up sharing that same executor. The IO executor is used only when neither executor is
            // set.
            if (localQueryExecutor == null && dbBuilder.transactionExecutor == null) {
                dbBuilder.queryExecutor = dbBuilder.transactionExecutor = TaskExecutors.IO_EXECUTOR;
            } else if (localQueryExecutor != null && dbBuilder.transactionExecutor == null) {
                dbBuilder.transactionExecutor = localQueryExecutor;
            } else if (localQueryExecutor == null) {
                dbBuilder.queryExecutor = dbBuilder.transactionExecutor;
            }

            // A version may not appear both as a destructive fallback start and in a supplied
            // migration; that conflict fails the build.
            HashSet missingMigrations = dbBuilder.destructiveStartVersions;
            Set addedMigrations = dbBuilder.migrationVersions;
            if (missingMigrations != null) {
                for (Number missingMigration : (HashSet<Number>) missingMigrations) {
                    int migrationInt = missingMigration.intValue();
                    if (!addedMigrations.contains(migrationInt)) {
                        continue;
                    }
                    MultiFactory.throwIllegal(Strings.concatWithNumber(migrationInt, "Inconsistency detected. A Migration was supplied to addMigration(Migration... migrations) that has a start or end version equal to a start version supplied to fallbackToDestructiveMigrationFrom(int... startVersions). Start version: "));
                    return null;
                }
            }

            DatabaseHelper.Factory openHelperFactory = dbBuilder.factory;
            if (openHelperFactory == null) {
                openHelperFactory = new OpenHelperFactory();
            }

            // Any positive auto-close timeout is rejected, whether or not the database has a name.
            if (dbBuilder.autoCloseTimeout > 0L) {
                if (dbBuilder.name != null) {
                    ParamFactory.fail("Required value was null.");
                    return null;
                }
                ParamFactory.fail("Cannot create auto-closing database for an in-memory database.");
                return null;
            }

            boolean usePassthroughDriver = dbBuilder.allowMainThreadQueries;
            BaseDatabase.JournalMode journalMode = dbBuilder.journalMode;
            journalMode.getClass();

            BaseDatabase.JournalMode autoJournalMode = BaseDatabase.JournalMode.AUTOMATIC;
            BaseDatabase.JournalMode writeAheadLoggingMode = BaseDatabase.JournalMode.WRITE_AHEAD_LOGGING;
            Context context3 = dbBuilder.context;
            // AUTOMATIC becomes write-ahead logging, except on a low-RAM device or when no
            // ActivityManager is available, where it becomes TRUNCATE.
            if (journalMode == autoJournalMode) {
                Object activityService = context3.getSystemService("activity");
                ActivityManager activityManager = activityService instanceof ActivityManager ? (ActivityManager) activityService : null;
                if (activityManager != null && !activityManager.isLowRamDevice()) {
                    journalMode = writeAheadLoggingMode;
                } else {
                    journalMode = BaseDatabase.JournalMode.TRUNCATE;
                }
            }

            Executor localQueryExecutor2 = dbBuilder.queryExecutor;
            if (localQueryExecutor2 == null) {
                ParamFactory.fail("Required value was null.");
                return null;
            }
            Executor localTransactionExecutor = dbBuilder.transactionExecutor;
            if (localTransactionExecutor == null) {
                ParamFactory.fail("Required value was null.");
                return null;
            }

            boolean isMultiInstance = dbBuilder.requireMigration;
            boolean isInMemory = dbBuilder.allowDestructiveDowngrade;
            String resolvedDatabaseName = dbBuilder.name;
            BaseDatabase.MigrationContainer migrationContainer = dbBuilder.migrationContainer;
            ArrayList allTypeConverters = dbBuilder.typeConverters;
            ArrayList allAutoMigrationSpecs = dbBuilder.autoMigrationSpecs;
            DatabaseConfig databaseConfig = new DatabaseConfig(context3, resolvedDatabaseName, openHelperFactory, migrationContainer, callbacks, usePassthroughDriver, journalMode, localQueryExecutor2, localTransactionExecutor, isMultiInstance, isInMemory, addedMigrations, allTypeConverters, allAutoMigrationSpecs);

            // The generated implementation is looked up as <package>.<Name>_Impl
            Package workPackage = WorkDatabase.class.getPackage();
            workPackage.getClass();
            String packageName = workPackage.getName();
            String implementationClassName = WorkDatabase.class.getCanonicalName();
            implementationClassName.getClass();
            packageName.getClass();
            // Builds the generated class name. Example: canonical name
            // androidx.work.impl.WorkDatabase in package androidx.work.impl becomes WorkDatabase,
            // then WorkDatabase_Impl; a nested name Outer.Inner would become Outer_Inner_Impl.
            implementationClassName = (packageName.length() != 0 ? implementationClassName.substring(packageName.length() + 1) : implementationClassName).replace('.', '_');
            implementationClassName.getClass();
            String implementationName = implementationClassName.concat("_Impl");
            Object impl;
            try {
                Class<?> implementationClass = Class.forName(packageName.length() == 0 ? implementationName : packageName + "." + implementationName, true, WorkDatabase.class.getClassLoader());
                implementationClass.getClass();
                impl = implementationClass.getDeclaredConstructor(null).newInstance(null);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("Cannot find implementation for " + WorkDatabase.class.getCanonicalName() + ". " + implementationName + " does not exist");
            } catch (IllegalAccessException e2) {
                throw new RuntimeException("Cannot access the constructor " + WorkDatabase.class.getCanonicalName());
            } catch (InstantiationException e3) {
                throw new RuntimeException("Failed to create an instance of " + WorkDatabase.class.getCanonicalName());
            }

            BaseDatabase wrappedDb = (BaseDatabase) impl;
            ChangeTracker changeTracker = wrappedDb.changeTracker;
            Map innerDaoMap = wrappedDb.autoMigrationSpecs;
            wrappedDb.openHelper = wrappedDb.createOpenHelper(databaseConfig);

            Set<Class<Object>> requiredSpecClasses = wrappedDb.getRequiredAutoMigrationSpecs();
            BitSet usedSpecs = new BitSet();
            // The search runs from the last supplied spec to the first, so when several specs
            // match, the one added last wins.
            for (Class requiredSpecClass : requiredSpecClasses) {
                int index2 = allAutoMigrationSpecs.size() - 1;
                int foundIndex;
                found: {
                    if (index2 >= 0) {
                        do {
                            foundIndex = index2;
                            index2 = foundIndex - 1;
                            if (requiredSpecClass.isAssignableFrom(allAutoMigrationSpecs.get(foundIndex).getClass())) {
                                usedSpecs.set(foundIndex);
                                break found;
                            }
                        } while (index2 >= 0);
                    }
                    foundIndex = -1;
                }

                if (foundIndex < 0) {
                    throw new IllegalArgumentException(("A required auto migration spec (" + requiredSpecClass.getCanonicalName() + ") is missing in the database configuration.").toString());
                }
                innerDaoMap.put(requiredSpecClass, allAutoMigrationSpecs.get(foundIndex));
            }

            // Every supplied spec must have matched some required class; a leftover spec fails the
            // build.
            int index = allAutoMigrationSpecs.size() - 1;
            if (index >= 0) {
                while (true) {
                    int i = index - 1;
                    if (!usedSpecs.get(index)) {
                        ParamFactory.fail("Unexpected auto migration specs found. Annotate AutoMigrationSpec implementation with @ProvidedAutoMigrationSpec annotation or remove this spec from the builder.");
                        return null;
                    }
                    if (i < 0) {
                        break;
                    }
                    index = i;
                }
            }

            Iterator iterator = wrappedDb.getAutoMigrations(innerDaoMap).iterator();
            while (iterator.hasNext()) {
                SchemaMigration autoMigration = (SchemaMigration) iterator.next();
                int startVersion = autoMigration.startVersion;
                int endVersion = autoMigration.endVersion;
                LinkedHashMap knownMigrations = migrationContainer.migrations;
                boolean containsKey;
                if (knownMigrations.containsKey(startVersion)) {
                    Map targets = (Map) knownMigrations.get(startVersion);
                    if (targets == null) {
                        targets = Maps.EMPTY;
                    }
                    containsKey = targets.containsKey(endVersion);
                } else {
                    containsKey = false;
                }
                // A migration added by hand for the same start and end versions takes precedence,
                // so the automatic one is skipped.
                if (!containsKey) {
                    migrationContainer.addMigration(autoMigration);
                }
            }

            CopyOpenHelper schemaVerification = (CopyOpenHelper) BaseDatabase.unwrapOpenHelper(CopyOpenHelper.class, wrappedDb.getOpenHelper());
            if ((UnsupportedOpenHelper) BaseDatabase.unwrapOpenHelper(UnsupportedOpenHelper.class, wrappedDb.getOpenHelper()) != null) {
                changeTracker.getClass();
                throw null;
            }

            // WAL is enabled on the open helper only when the resolved journal mode is write-ahead
            // logging.
            boolean isWalMode = databaseConfig.journalMode == writeAheadLoggingMode;
            wrappedDb.getOpenHelper().setWriteAheadLoggingEnabled(isWalMode);
            wrappedDb.callbacks = databaseConfig.callbacks;
            wrappedDb.queryExecutor = databaseConfig.queryExecutor;
            Executor transactionExecutor = databaseConfig.transactionExecutor;
            new TransactionRunner(transactionExecutor);
            wrappedDb.allowMainThreadQueries = databaseConfig.allowMainThreadQueries;

            Map requiredTypeConverterClasses = wrappedDb.getRequiredTypeConverters();
            BitSet usedTypeConverters = new BitSet();
            for (Map.Entry entry : (Set<Map.Entry>) requiredTypeConverterClasses.entrySet()) {
                Class klass = (Class) entry.getKey();

                for (Class converter : (List<Class>) entry.getValue()) {
                    // Same rules as the auto-migration specs: the last matching converter wins and
                    // every converter in the builder must be used.
                    int index23 = allTypeConverters.size() - 1;
                    found: {
                        if (index23 >= 0) {
                            while (true) {
                                int i = index23 - 1;
                                if (converter.isAssignableFrom(allTypeConverters.get(index23).getClass())) {
                                    usedTypeConverters.set(index23);
                                    break found;
                                }
                                if (i < 0) {
                                    break;
                                }
                                index23 = i;
                            }
                        }
                        index23 = -1;
                    }

                    if (!(index23 >= 0)) {
                        throw new IllegalArgumentException(("A required type converter (" + converter + ") for " + klass.getCanonicalName() + " is missing in the database configuration.").toString());
                    }
                    wrappedDb.typeConverters.put(converter, allTypeConverters.get(index23));
                }
            }

            int index4 = allTypeConverters.size() - 1;
            if (index4 >= 0) {
                while (true) {
                    int i = index4 - 1;
                    if (!usedTypeConverters.get(index4)) {
                        throw new IllegalArgumentException(("Unexpected type converter " + allTypeConverters.get(index4) + ". Annotate TypeConverter class with @ProvidedTypeConverter annotation or remove this converter from the builder.").toString());
                    }
                    if (i < 0) {
                        break;
                    }
                    index4 = i;
                }
            }

            WorkDatabase workDatabase = (WorkDatabase) wrappedDb;

            Context applicationContext = Objects.requireNonNull(context.getApplicationContext());
            ConstraintTrackers schedulersCreator = new ConstraintTrackers(applicationContext, executorProvider);
            Processor scheduler1 = new Processor(context.getApplicationContext(), configuration, executorProvider, workDatabase);
            int schedulerMode = SchedulerSetup.mode;
            int launcherMode = LauncherSetup.mode;
            JobServiceScheduler jobScheduler = new JobServiceScheduler(context, workDatabase, configuration);
            // SystemJobService is enabled before the schedulers are built. The job scheduler is
            // listed ahead of the in-process scheduler.
            ComponentEnabler.setComponentEnabled(context, SystemJobService.class, true);
            Logger.get().getClass();
            List schedulers = Lists.listOf(new Scheduler[]{jobScheduler, new InProcessScheduler(context, configuration, schedulersCreator, scheduler1, new WorkLauncher(scheduler1, executorProvider), executorProvider)});
            return new WorkManagerInstance(context.getApplicationContext(), configuration, executorProvider, workDatabase, schedulers, scheduler1, schedulersCreator);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * i is inclusive and i2 exclusive; i > i2 or an index out of bounds throws from Arrays.fill.
     */
    public static final void fillRange(Object[] array, Marker value, int i, int i2) {
        array.getClass();

        Arrays.fill(array, i, i2, value);
    }

    public static final void handleCoroutineException(CoroutineContext coroutineContext, Throwable exception) {
        // A failing handler is reported to the thread's uncaught handler at once, and the loop
        // goes on to the rest. If the handler rethrew the same exception it is reported as it is;
        // otherwise it is wrapped with the original added as suppressed.
        for (CoroutineExceptionHandler handler : (List<CoroutineExceptionHandler>) ExceptionHandlers.handlers) {
            try {
                handler.B(exception);
            } catch (Throwable handlerFailure) {
                Throwable newCause;
                if (exception == handlerFailure) {
                    newCause = exception;
                } else {
                    newCause = new RuntimeException("Exception while trying to handle coroutine exception", handlerFailure);
                    Exceptions.addSuppressed(newCause, exception);
                }
                Thread currentThread = Thread.currentThread();
                currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, newCause);
            }
        }
        // Failing to attach the context diagnostic must not stop the report below.
        try {
            Exceptions.addSuppressed(exception, new ContextDiagnosticException(coroutineContext));
        } catch (Throwable ignored) {
        }
        // The original exception always reaches the uncaught handler, even after every handler
        // succeeded.
        Thread currentThread2 = Thread.currentThread();
        currentThread2.getUncaughtExceptionHandler().uncaughtException(currentThread2, exception);
    }

    public static final Object runUndispatched(ScopedCoroutine coroutine, ScopedCoroutine receiver, Function2 block) {
        try {
            Object result;
            try {
                // An arity mismatch is thrown inside this try, so it becomes a FailedResult like
                // any failure of the block.
                FunctionTypeCheck.checkArity(2, block);
                result = block.invoke(receiver, coroutine);
            } catch (Throwable failure) {
                result = new FailedResult(failure, false);
            }
            Object outcome = Suspension.COROUTINE_SUSPENDED;
            // A suspended block returns COROUTINE_SUSPENDED without completing the coroutine.
            if (result != outcome) {
                Object state = coroutine.completeOnce(result);
                // While children are still running, the caller also gets COROUTINE_SUSPENDED.
                if (state != CompletionMarkers.WAITING_CHILDREN) {
                    if (state instanceof FailedResult) {
                        throw ((FailedResult) state).cause;
                    }
                    StateBox box;
                    if (state instanceof StateBox) {
                        box = (StateBox) state;
                    } else {
                        box = null;
                    }
                    // A boxed state is unwrapped; an empty box is returned as it is.
                    if (box != null) {
                        PendingState pending = box.state;
                        if (pending != null) {
                            return pending;
                        }
                    }
                    outcome = state;
                }
            }
            return outcome;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Submits the first enum value that differs from the current one. If a change is already
     * pending, nothing is submitted. If the enum has no other value, nothing happens.
     */
    public static void dispatchNextItem(StatusReceiver statusReceiver) {
        EnumSetting setting = statusReceiver.settings.colorSetting;
        MixerColor[] values = (MixerColor[]) setting.enumType().values();
        MixerColor currentItem = (MixerColor) setting.enumType().fromValue((Integer) setting.get());
        for (final MixerColor item : values) {
            if (item != currentItem) {
                ValueChange dispatcher = statusReceiver.settings.colorChange;
                Integer order = item.order;
                if (!dispatcher.pending) {
                    dispatcher.pending = true;
                    dispatcher.target = order;
                    dispatcher.previous = dispatcher.source.get();
                    CommonUtil.store.submit(dispatcher);
                }
                return;
            }
        }
    }

}
