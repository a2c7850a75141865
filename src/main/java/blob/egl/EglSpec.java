/*
 * Empty marker interface; it declares no methods that implementations must supply.
 */
package blob.egl;

public interface EglSpec {
}
