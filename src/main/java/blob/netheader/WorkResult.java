/*
 * A WorkState with no members of its own, so every instance behaves alike.
 */
package blob.netheader;

public final class WorkResult implements WorkState {
}
