/*
 * An IntValueField whose type code is always 0xd7, with nothing else changed.
 */
package blob.fields;

public final class DefaultIntField extends IntValueField {
    public DefaultIntField() {
        super((byte) 0xd7);
    }
}
