package blob.xlit;

/** One value of a field element. */
public final class XlitCell {

    /** Declaration of the value. */
    public XlitField node;

    /** Boolean, String or Integer as read; Float is also accepted for writing. */
    public Object value;

    /** Element index within the field's count. */
    public int index;
}
