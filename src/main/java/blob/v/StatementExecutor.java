package blob.v;

import blob.z.ResultStatement;

/**
 * Binds a value to the shared statement and runs it as an insert.
 */
public abstract class StatementExecutor<T> extends SharedStatement {

    public StatementExecutor(BaseDatabase database) {
        super(database);
    }

    public abstract void doExecute(ResultStatement statement, T param);

    public final void execute(T object) {
        // The statement is released in finally, so a failing bind or insert still hands it back.
        ResultStatement stmt = acquire();
        try {
            doExecute(stmt, object);
            stmt.executeInsert();
        } finally {
            release(stmt);
        }
    }
}
