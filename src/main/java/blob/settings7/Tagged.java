/*
 * A marker interface that declares no methods.
 */
package blob.settings7;

public interface Tagged {
}
