/*
 * Empty final class with no fields, methods or constructors declared.
 */
package blob.netconstraints;

public final class UnusedConstraintStub {
}
