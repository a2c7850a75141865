/*
 * A list composite that reads as true when any toggle is true, not only when all are. With useAll
 * set, sets and updates reach every toggle; otherwise only the first toggle, which is the
 * superclass source, receives them.
 */
package blob.binding4;

import blob.binding7.Slot;
import java.util.List;

public final class SwitchableCompositeProperty extends CompositeProperty  {
    public final boolean useAll;

    public SwitchableCompositeProperty( List<Slot<Boolean>> toggles, boolean useAll ) {
        super(toggles);
        this.useAll = useAll;
    }

    @Override
    public final void update(Object payload, Object src) {
        super.update(payload, src);
    }

    @Override
    public final Object fromSource(Object val) {
        return computeValue();
    }

    @Override
    public final void set(Object val, Object src) {
        super.set(val, src);
    }

    @Override
    public final Boolean computeValue() {
        List<Slot<Boolean>> v = (List<Slot<Boolean>>) children;
        for( int i=0; i < v.size(); i++ ) {
            // Stops at the first true toggle, and an empty list gives false.
            if( v.get(i).get() ) return true;
        }
        return false;
    }

    @Override
    public final void forwardSet(Boolean val, Object src) {
        // Reached through CompositeProperty.set, which in list mode passes the value to
        // forwardSet.
        if( useAll ) super.forwardSet(val, src);
        else source.set(val, src);
    }

    @Override
    public final void forwardUpdate(Boolean val, Object src) {
        if( useAll ) super.forwardUpdate(val, src);
        else source.update(val,src);
    }
}
