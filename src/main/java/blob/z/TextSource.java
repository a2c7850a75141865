/*
 * SqlQuery over fixed SQL text with no arguments, since bindArgs binds nothing.
 */
package blob.z;

public final class TextSource implements SqlQuery {
    public final String sql;

    public TextSource(String sql) {
        this.sql = sql;
    }

    @Override
    public final void bindArgs(StatementBinder statement) {

    }

    @Override
    public final String getSql() {
        return this.sql;
    }

    public static final class Token {

    }
}
