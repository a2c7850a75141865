package blob.text;

import blob.pref.ValueHolder;

/**
 * An observable text, such as the status line that labels bind to as their text source.
 */
public class TextValue extends ValueHolder<String> {
    public TextValue() {
        super((String) null);
    }

    public void setText(String text) {
        set(text, this);
    }
}
