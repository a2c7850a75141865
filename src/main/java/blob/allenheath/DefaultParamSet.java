/*
 * A final subclass of ParamSet that adds no members or behavior.
 */
package blob.allenheath;

import blob.params.ParamSet;

public final class DefaultParamSet extends ParamSet {
}
