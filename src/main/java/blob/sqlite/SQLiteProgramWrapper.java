/*
 * Adapts an SQLiteProgram to the StatementBinder interface. Each call forwards to the program, but
 * bindBlob and bindLong take the value before the index, so their arguments are swapped when
 * passed on.
 */
package blob.sqlite;

import android.database.sqlite.SQLiteProgram;

public class SQLiteProgramWrapper implements blob.z.StatementBinder {

    public final SQLiteProgram program;

    public SQLiteProgramWrapper(SQLiteProgram sQLiteProgram) {
        sQLiteProgram.getClass();
        this.program = sQLiteProgram;
    }

    @Override
    public final void bindBlob(byte[] bArr, int i) {
        this.program.bindBlob(i, bArr);
    }

    @Override
    public final void bindNull(int i) {
        this.program.bindNull(i);
    }

    @Override
    public final void bindDouble(int i, double d) {
        this.program.bindDouble(i, d);
    }

    @Override
    public final void bindString(int i, String str) {
        // A null string is rejected with NullPointerException before it reaches the program.
        str.getClass();
        this.program.bindString(i, str);
    }

    @Override
    public final void bindLong(long j, int i) {
        this.program.bindLong(i, j);
    }

    @Override
    public final void close() {
        this.program.close();
    }
}
