/*
 * A PrefixedStringBase with codes chosen by the caller and no added behaviour.
 */
package blob.fields;

public final class PrefixedStringField extends PrefixedStringBase {
    public PrefixedStringField(byte typeCode, byte expectedCode) {
        super(typeCode, expectedCode);
    }
}
