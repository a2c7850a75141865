/*
 * Implements EglSpec with no members, adding no behavior of its own.
 */
package blob.egl;

public final class NoOpEglSpec implements EglSpec {
}
