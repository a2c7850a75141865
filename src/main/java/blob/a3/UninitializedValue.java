/*
 * Shared sentinel instance; Lazy compares its _value against INSTANCE by reference.
 */
package blob.a3;

public final class UninitializedValue {
    public static final UninitializedValue INSTANCE = new UninitializedValue();
}
