/*
 * Handle whose retain and release each return a Handle for chaining, plus dispose.
 */
package blob.subscription;

public interface Handle {

    Handle retain();

    Handle release();

    void dispose();
}
