package blob.counter;

import blob.devson.DevsonException;
import blob.buffer.ByteStream;
import blob.devson.DevsonValue;
import blob.e4.Pair2;
import blob.fields.ParamInfo;
import blob.format.SerialHelper;
import blob.netheader.NetHeaderBase;
import blob.value.TypedValue;

import java.util.List;

/**
 * Base of two kinds of objects that share one constructor shape: console messages, which carry a
 * header that a codec sets through {@link #accept(SerialHelper)} and encode to a ByteStream, and
 * list sources, which fill the list that registered itself in {@link #items} with the items they
 * read from console data.
 */
public abstract class BaseCounter {
    public final byte tag;
    public final int kind;

    /** The message header; the codec's accept visit or the parser sets it. */
    public Object header;

    /** The list this source fills; an ObservableList sets itself here. */
    public Object items;

    public BaseCounter(byte tag, int kind) {
        this.tag = tag;
        this.kind = kind;
    }

    /**
     * Lets the codec set up this message, typically its header. Objects with nothing to set up
     * keep this.
     */
    public void accept(SerialHelper helper) {
    }

    /**
     * The codec first sets the message up, then the message is encoded.
     */
    public final void attach(SerialHelper codec) {
        accept(codec);
    }

    public final ByteStream getPayload() {
        return toBytes();
    }

    /**
     * The encoded message.
     */
    public ByteStream toBytes() {
        return writeBody();
    }

    /**
     * The header's bytes; messages with a body append it after these.
     */
    public ByteStream writeBody() {
        return ((NetHeaderBase) header).getConfig();
    }

    /**
     * The item at itemIndex, read from entry dataIndex of data. Sources name this createItem,
     * readItem or convert; each form hands on to the next, so a source writes one of them.
     */
    public Object createItem(DevsonValue data, int dataIndex, int itemIndex) throws DevsonException {
        return readItem(data, dataIndex, itemIndex);
    }

    public Object readItem(DevsonValue data, int dataIndex, int itemIndex) {
        return convert(data, dataIndex, itemIndex);
    }

    public Object convert(DevsonValue data, int dataIndex, int itemIndex) {
        return data.getString(dataIndex, "");
    }

    /**
     * Sets the list from the entries of data, the first at baseIndex. Sources name this
     * applyValues or updateItems; the first hands on to the second.
     */
    public void applyValues(DevsonValue data, int baseIndex) throws DevsonException {
        updateItems(data, baseIndex);
    }

    /**
     * The list grows as needed and is never shrunk here.
     */
    public void updateItems(DevsonValue data, int baseIndex) throws DevsonException {
        List items = (List) this.items;
        for (int i = 0; i < data.values.size(); i++) {
            Object item = createItem(data, i, baseIndex + i);
            if (baseIndex + i < items.size()) {
                items.set(baseIndex + i, item);
            } else {
                items.add(item);
            }
        }
    }

    /**
     * Sets the list from the value's enum entries. Sources name this applyTypedValue,
     * applyParameterInfo or populate; each form hands on to the next.
     */
    public void applyTypedValue(TypedValue value) {
        applyParameterInfo(value);
    }

    public void applyParameterInfo(TypedValue value) {
        populate(value);
    }

    /**
     * Replaces the list with the names of the value's enum entries.
     */
    public void populate(TypedValue value) {
        List items = (List) this.items;
        items.clear();
        for (Object entry : ((ParamInfo) value.value).enums) {
            items.add(((Pair2) entry).second);
        }
    }
}
