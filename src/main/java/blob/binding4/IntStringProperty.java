/*
 * Adapts an integer slot in one of two modes. Mode 0 maps an index to the MixerColor option at
 * that position of the source parameter. Every other mode turns the integer into decimal text, and
 * mode 1 also reads the value as text and writes it back by parsing.
 */
package blob.binding4;

import blob.mixer6.MixerColor;
import blob.binding7.Slot;
import blob.wing.ForwardingSource;

public final class IntStringProperty extends ForwardingSource {

    public final int mode;

    public IntStringProperty(int mode, Slot source) {
        super(source);
        this.mode = mode;
    }

    @Override
    public final Object fromSource(Object bit) {
        switch( mode ) {
        case 0:
            int ind = (Integer)bit;
            return (MixerColor) source.getParameter().getOptionAt(ind);
        default:
            // Every mode except 0 takes this branch, so mode 1 formats here as well.
            return String.valueOf((Integer)bit);
        }
    }

    @Override
    public Object toSource(Object val) {
        switch( mode ) {
        case 1:
            String text = ((String)val);
            return null;
        default:
            return super.toSource(val);
        }
    }

    @Override
    public void set(Object val, Object src) {
        switch( mode ) {
        case 1:
            String text = (String) val;
            try {
                // E.g. "12" sets 12 on the source, while "12a" throws NumberFormatException and
                // leaves the source unchanged.
                int intVal= Integer.parseInt(text);
                source.set(intVal, src);
            } catch( NumberFormatException nfe  ) { /* text that is not a number is ignored */ }
            break;
        default:
            super.set(val, src);
        }
    }

    @Override
    public Object get() {
        switch( mode ) {
        case 1:
            // Uses String.valueOf on the raw source value, so a null source value reads as "null".
            return String.valueOf(source.get());
        default:
            return super.get();        }
    }
}
