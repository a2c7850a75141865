package blob.v;

import blob.z.DatabaseConnection;
import blob.z.DatabaseHelper;

/**
 * Placeholder {@link DatabaseHelper}: it has no open helper and every other operation throws.
 */
public final class UnsupportedOpenHelper implements DatabaseHelper, OpenHelperProvider {

  @Override
  public DatabaseConnection getDatabase() {
    // throw null raises a NullPointerException, so any database access fails.
    throw null;
  }

  @Override
  public DatabaseHelper getOpenHelper() {
    // This is the only method that returns normally.
    return null;
  }

  @Override
  public void close() {
    throw null;
  }

  @Override
  public void setWriteAheadLoggingEnabled(boolean enabled) {
    throw null;
  }
}
