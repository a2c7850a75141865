/*
 * Concrete subtype that inherits all of ParamStatus's behaviour unchanged.
 */
package blob.codec3;

public final class ParamStatusA extends ParamStatus {
}
