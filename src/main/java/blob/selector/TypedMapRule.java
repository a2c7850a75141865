/*
 * MapRule whose fields are collected in a SetElement instead of a plain sequence.
 */
package blob.selector;

import blob.ber.SequenceElement;
import blob.ber.SetElement;

public final class TypedMapRule extends MapRule {
    public final SequenceElement newNode() {
        return new SetElement();
    }
}
