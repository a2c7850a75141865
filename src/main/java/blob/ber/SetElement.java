/*
 * Represents a BER SET with tag 17. Encoding and decoding are inherited from SequenceElement, and
 * copy keeps the subtype so decoder lookups yield a SetElement.
 */
package blob.ber;

public final class SetElement extends SequenceElement {
    public SetElement() {
        this.tagNumber = 17;
    }

    @Override
    public Element copy() {
        return new SetElement();
    }
}
