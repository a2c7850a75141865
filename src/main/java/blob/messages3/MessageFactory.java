package blob.messages3;

public final class MessageFactory {
    /**
     * Starts with an empty props list, flags 0 and version 1.
     */
    public static EncodedMessage create(String path) {
        EncodedMessage message = new EncodedMessage();
        message.type = path;
        message.props = new Attribute.PropsAttribute();
        return message;
    }

    /**
     * Fixed order with flags 0x110: a single zero byte, the prefix string, then the client and
     * remote arrays.
     */
    public static EncodedMessage createWithKeys(String path, String prefix, byte[] client, byte[] remote) {
        EncodedMessage msg = create(path);
        Attribute.PropsAttribute props = msg.props;
        props.flags = 0x110;
        props.props.add(new Attribute.BytesAttribute(new byte[] { 0 }));
        props.props.add(new Attribute.StringAttribute(prefix));
        props.props.add(new Attribute.BytesAttribute(client));
        props.props.add(new Attribute.BytesAttribute(remote));
        return msg;
    }

    public MessageFactory() { }
}
