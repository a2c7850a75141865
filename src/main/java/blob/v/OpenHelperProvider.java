package blob.v;

import blob.z.DatabaseHelper;

/**
 * Gives access to a {@link DatabaseHelper}.
 */
public interface OpenHelperProvider {

  /**
   * @return The {@link DatabaseHelper} instance, or null if there is none.
   */
  DatabaseHelper getOpenHelper();

}
