/*
 * Offers a clause for registration and reports whether it was accepted.
 */
package blob.state2;

import blob.waiter.Clause;

public interface Gate<R> {
    boolean tryRegister(Clause clause, Object obj);
}
