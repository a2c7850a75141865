/*
 * Shows a Boolean slot as one of two strings and maps a string back to a Boolean.
 */
package blob.binding4;

import blob.binding7.Slot;
import blob.wing.ForwardingSource;

public final class StringMatchProperty extends ForwardingSource {
    public final String trueText;
    public final String falseText;

    public StringMatchProperty(Slot<Boolean> toggle, String trueText, String falseText) {
        super(toggle);
        this.trueText = trueText;
        this.falseText = falseText;
    }

    @Override
    public final Object fromSource(Object stringX) {
        return (Boolean) stringX ? trueText : falseText;
    }

    @Override
    public final Object toSource(Object val) {
        String value = (String) val;
        // With trueText set, only an exact match is true; with trueText null, anything other than
        // falseText is true. E.g. with "On" and "Off", the text "on" maps to false.
        return trueText != null ? value.equals(trueText) : !falseText.equals(value);
    }
}
