/*
 * Bound statement run either as an insert returning a long or as an update or delete returning an
 * int.
 */
package blob.z;

public interface ResultStatement extends StatementBinder {
    long executeInsert();

    int executeUpdateDelete();
}
