/*
 * A FloatField that adds no behaviour of its own.
 */
package blob.fields;

public final class DefaultFloatField extends FloatField {
    public DefaultFloatField(byte typeCode) {
        super(typeCode);
    }
}
