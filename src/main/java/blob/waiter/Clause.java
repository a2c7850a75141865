package blob.waiter;

/**
 * A select clause that waits on a state machine; the machine only keeps it in its list of
 * registered clauses.
 */
public interface Clause {
}
