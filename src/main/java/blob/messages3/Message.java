package blob.messages3;

import blob.bytes.ReadWriteBuffer;
import blob.bytes.Int24Buffer;

public abstract class Message {

	public String type;
	public int flags;
	public Attribute.PropsAttribute props;

	/**
	 * Only a BytesAttribute is unpacked into properties. Any other first attribute leaves props as
	 * it was.
	 */
	public void parse(Int24Buffer r) {
		Attribute attr = AttributeReader.read(r);
        if (attr instanceof Attribute.BytesAttribute) {
            byte[] data = ((Attribute.BytesAttribute)attr).value;
            Int24Buffer buf = new Int24Buffer(data);
            props = new Attribute.PropsAttribute();
            props.flags = ReadWriteBuffer.BigEndian.readUnsignedShort(buf);
            props.version = buf.readByte();
            props.propCount = buf.readByte();
            
            for(byte prop = 0; prop < props.propCount; ++prop) {
            	// Props are read from the unpacked payload buffer, in order, never from r.
            	Attribute attribute = AttributeReader.read(buf);
                props.props.add(attribute);
            }
        }
	}

	@Override
	public String toString() {
		return type + " - Properties: " + props;
	}

	public abstract Int24Buffer encode();
}
