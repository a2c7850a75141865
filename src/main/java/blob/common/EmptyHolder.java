/*
 * Declares a final class with no fields, constructors or methods, so its instances carry no state
 * and no subclass can extend it.
 */
package blob.common;

public final class EmptyHolder {
}
