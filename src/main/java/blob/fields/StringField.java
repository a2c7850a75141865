/*
 * Holds a text value but encodes only the type code and decodes nothing; subclasses add the string
 * bytes.
 */
package blob.fields;

import blob.bytes.Int24Buffer;

public class StringField extends Field2 {
    public String text;

    public StringField(byte typeCode, byte expectedCode) {
        super(typeCode, expectedCode);
        text = "";
    }

    public StringField(byte typeCode) {
        // This constructor leaves text null, while the two-code one sets it to an empty string.
        super(typeCode);
    }

    @Override
    public void write(Int24Buffer buffer) {
        buffer.writeByte(typeCode);
    }

    @Override
    public final Object getValue() {
        return text;
    }

    @Override
    public void read(Int24Buffer buffer) {
        // nothing
    }
}
