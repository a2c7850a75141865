/*
 * A marker interface with no members, which StringHolder implements.
 */
package blob.util;

public interface ValueHolder {
}
