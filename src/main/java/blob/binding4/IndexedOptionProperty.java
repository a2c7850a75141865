/*
 * Exposes a string slot as the index of its value in the parameter's NamedOption list. Reads
 * search the options for an equal value, and writes look up the option at the given index and pass
 * its value to the source.
 */
package blob.binding4;

import blob.d5.NamedOption;
import blob.d5.Option;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.validate.Validator;
import blob.wing.ForwardingSource;

public final class IndexedOptionProperty extends ForwardingSource<Integer, String>{
    public final Parameter2 range;
    public final NamedOption options[];

    public IndexedOptionProperty(Slot<String> source, Parameter2 range) {
        super(source);
        this.range = range;
        Option[] opts = range.getOptions();
        // Only the first element's type is checked, and the array is then cast as a whole, which
        // needs a NamedOption[] at runtime; an empty options array throws on index 0.
        if( opts[0] instanceof NamedOption ) {
            options = (NamedOption[]) opts;
        } else {
            throw new RuntimeException();
        }
    }

    @Override
    public final Validator[] getValidators() {
        return null;
    }

    @Override
    public final Parameter2 getParameter() {
        return range;
    }

    @Override
    public final Integer get() {
        // A null source value, or one that matches no option, reads as index 0, the same as the
        // first option.
        int ind = 0;
        String s = source.get();
        if( s != null ) {
            for( int i=0; i < options.length; i++ ) {
                NamedOption v = options[i];
                if( s.equals( v.value ) ) return i;
            }
        }
        return ind;
    }

    @Override
    public final void update(Integer _val, Object src) {
        int val = _val;
        // An index outside 0 to options.length - 1 is dropped without touching the source.
        if( val >= 0 && val < options.length ) {
            source.update(options[val].value, src);
        }
    }

    @Override
    public final void set(Integer _val, Object src) {
        int val = _val;
        if( val >= 0 && val < options.length ) {
            source.set(options[val].value, src);
        }
    }
}
