/*
 * Contracts for opening a database: a Factory builds a DatabaseHelper from a Configuration2, which
 * carries the Android context, file name, lifecycle Callback and two flags, and the helper then
 * yields a DatabaseConnection. Callback holds a version number, the configure, create, upgrade,
 * downgrade and open hooks that receive an AndroidDatabase, and a static delete helper.
 */
package blob.z;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import blob.sqlite.AndroidDatabase;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public interface DatabaseHelper extends Closeable {
    DatabaseConnection getDatabase();

    void setWriteAheadLoggingEnabled(boolean enabled);

    public final class Configuration2 {
        public final Context context;
        public final String name;
        public final Callback callback;
        public final boolean useNoBackupDirectory;
        public final boolean allowDataLoss;

        public Configuration2(
            Context context,
            String name,
            Callback callback,
            boolean useNoBackupDirectory,
            boolean allowDataLoss
        ) {
            this.context = context;
            this.name = name;
            this.callback = callback;
            this.useNoBackupDirectory = useNoBackupDirectory;
            this.allowDataLoss = allowDataLoss;
        }
    }

    interface Factory {
        DatabaseHelper create(Configuration2 configuration);
    }

    public abstract class Callback {
        public final int version;

        public Callback(int version) {
            this.version = version;
        }

        /**
         * Deletes a database file unless the path is the in-memory name, compared ignoring case,
         * or is blank; any exception from the delete is swallowed.
         */
        public static void deleteDatabase(String databaseFilePath) {
            if (!databaseFilePath.equalsIgnoreCase(":memory:")) {
                // Trim characters <= ' ' from both ends to skip blank paths.
                int end = databaseFilePath.length() - 1;
                int start = 0;
                boolean startFound = false;

                // Phase one moves start past leading characters up to ' ', then phase two moves
                // end back past trailing ones: "  " ends with start 2 and end 1 and so is empty,
                // while " a.db " keeps "a.db".
                while (start <= end) {
                    int index;

                    if (!startFound) {
                        index = start;
                    } else {
                        index = end;
                    }

                    boolean whitespace = databaseFilePath.charAt(index) <= ' ';
                    if (!startFound) {
                        if (whitespace) start++;
                        else startFound = true;
                    } else {
                        if (!whitespace) {
                            break;
                        }

                        --end;
                    }
                }

                if (databaseFilePath.subSequence(start, end + 1).toString().length() != 0) {
                    try {
                        // The untrimmed path is what SQLiteDatabase.deleteDatabase receives; it
                        // removes the file along with its journal files.
                        SQLiteDatabase.deleteDatabase(new File(databaseFilePath));
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }

        public abstract void onConfigure(AndroidDatabase db);

        public abstract void onCreate(AndroidDatabase db) throws IOException;

        public abstract void onDowngrade(AndroidDatabase db, int oldVersion, int newVersion) throws IOException;

        public abstract void onOpen(AndroidDatabase db) throws IOException;

        public abstract void onUpgrade(AndroidDatabase db, int oldVersion, int newVersion) throws IOException;
    }
}
