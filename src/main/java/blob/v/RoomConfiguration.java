/*
 * Holds the settings used to open a BaseDatabase: the helper factory, context, name, migration
 * registry and steps, two executors, flags, legacy versions, callbacks and plugins. The
 * constructor requires five of these values to be non-null and stores every argument as given. The
 * lists and the set are kept by reference, so later changes made by the caller show through these
 * fields.
 */
package blob.v;

import android.annotation.SuppressLint;
import android.content.Context;

import blob.z.DatabaseHelper;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Settings for opening a {@link BaseDatabase}.
 */
public final class RoomConfiguration {
  /**
   * The factory to use to access the database.
   */
  public final DatabaseHelper.Factory openHelperFactory;

  public final Context context;

  /**
   * The name is not checked here, so it may be null.
   */
  public final String name;

  public final BaseDatabase.MigrationRegistry migrationContainer;

  /**
   * The migration steps are not checked for null, unlike the registry.
   */
  public final List<BaseDatabase.MigrationStep> migrations;

  public final boolean allowDestructiveMigration;

  public final BaseDatabase.QueryListener queryCallback;

  public final Executor queryExecutor;

  public final Executor transactionExecutor;

  public final boolean multiInstanceInvalidation;

  public final boolean inMemory;

  /**
   * The legacy versions set is not checked and may be null.
   */
  public final Set<Integer> legacyVersions;

  /**
   * The callbacks list is checked for null, so this field is never null.
   */
  public final List<Object> callbacks;

  public final List<Object> plugins;

  /**
   * Creates a database configuration with the given values.
   */
  @SuppressLint("LambdaLast")
  public RoomConfiguration(
          Context context,
          String name,
          DatabaseHelper.Factory openHelperFactory,
          BaseDatabase.MigrationRegistry migrationContainer,
          List<BaseDatabase.MigrationStep> migrations,
          boolean allowDestructiveMigration,
          BaseDatabase.QueryListener queryCallback,
          Executor queryExecutor,
          Executor transactionExecutor,
          boolean multiInstanceInvalidation,
          boolean inMemory,
          Set<Integer> legacyVersions,
          List<Object> callbacks,
          List<Object> plugins
  ) {
    // These checks run before any field is assigned, and each one throws NullPointerException. The
    // other arguments, including openHelperFactory, context and name, are accepted as null.
    Objects.requireNonNull(migrationContainer);
    Objects.requireNonNull(queryExecutor);
    Objects.requireNonNull(transactionExecutor);
    Objects.requireNonNull(callbacks);
    Objects.requireNonNull(plugins);
    this.openHelperFactory = openHelperFactory;
    this.context = context;
    this.name = name;
    this.migrationContainer = migrationContainer;
    this.migrations = migrations;
    this.allowDestructiveMigration = allowDestructiveMigration;
    this.queryCallback = queryCallback;
    this.queryExecutor = queryExecutor;
    this.transactionExecutor = transactionExecutor;
    this.multiInstanceInvalidation = multiInstanceInvalidation;
    this.inMemory = inMemory;
    this.legacyVersions = legacyVersions;
    this.callbacks = callbacks;
    this.plugins = plugins;
  }
}
