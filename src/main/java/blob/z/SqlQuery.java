/*
 * SQL text paired with a step that binds its arguments to a statement.
 */
package blob.z;

public interface SqlQuery {
    String getSql();

    void bindArgs(StatementBinder statement);
}
