/*
 * Handle to an open database: transaction control, raw SQL, compiled statements and cursor queries
 * built from an SqlQuery.
 */
package blob.z;

import android.database.Cursor;

import java.io.Closeable;

public interface DatabaseConnection extends Closeable {
    void beginTransaction();
    void beginTransactionNonExclusive();
    void setTransactionSuccessful();
    void endTransaction();
    boolean inTransaction();
    boolean isOpen();
    void execSql(String sql);
    ResultStatement compileStatement(String sql);
    Cursor query(SqlQuery query);
}
