package blob.messages3;

public final class EevtMessage extends EncodedMessage {
    /**
     * Flags 0x301 and four props in fixed order: two zero uint32 values, the name, then the label.
     */
    public static EevtMessage create(String name, String label) {
        EevtMessage event = new EevtMessage();
        Attribute.PropsAttribute props = new Attribute.PropsAttribute();
        props.flags = 0x301;
        props.version = 1;
        props.props.add(new Attribute.Uint32Attribute(new int[] { 0 }));
        props.props.add(new Attribute.Uint32Attribute(new int[] { 0 }));
        props.props.add(new Attribute.StringAttribute(name));
        props.props.add(new Attribute.StringAttribute(label));
        event.props = props;
        return event;
    }

    public EevtMessage() {
        type = "EEVT";
    }
}
