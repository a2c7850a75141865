/*
 * Builds a PropertyChain from whichever sources are enabled and rebuilds or trims it whenever an
 * enabled slot changes. The constructor listens to every source's enabled slot; on each change the
 * first enabled source with a non-null value slot becomes the basis and the rest become chained
 * slots. The chain type follows the basis value's runtime type, and new chains run locked and
 * start without an initial push. cancel stops the chain and mutes the selector.
 */
package blob.propertychain;

import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.HashSet;

public class SourceSelector<T> implements Callback {

    public static interface Source<T>{
        Slot<Boolean> getEnabled();
        // the chained slot, may be null
        Slot<T> getValue();
    }

    /**
     * Basis slot of the current chain; compared with each new first match to decide between
     * editing and rebuilding the chain.
     */
    public Slot<T> active = null;
    public final ArrayList<Source<T>> sources;
    /**
     * Chained slots currently in the chain, basis excluded.
     */
    public HashSet<Slot<T>> selected = new HashSet<>();

    public PropertyChain<T> current;

    private boolean cancelled = false;

    public SourceSelector(ArrayList<Source<T>> sources) {
        this.sources = sources;
        for (Source<T> source : sources) {
            source.getEnabled().addListener(this);
        }
    }

    @Override
    public final void onValueChanged(Object newState, Object value) {
        // Ignores notifications this selector tags with itself, and all notifications after cancel.
        if(value == this || cancelled){
            return;
        }
        Slot<T> match = null;
        HashSet<Slot<T>> next = new HashSet<>();
        for (Source<T> source : sources) {
            if(!source.getEnabled().get()){
                continue;
            }
            Slot<T> slot = source.getValue();
            if(slot == null){
                continue;
            }
            if(match == null){
                match = slot;
                continue;
            }
            next.add(slot);
        }
        // When the basis is unchanged, or fewer than two enabled sources have a value slot, the
        // existing chain is kept and only its chained slots are added or removed to match next;
        // with no chain nothing is built.
        if((current != null && active == match) || next.isEmpty()){
            if(current != null){
                for (Slot<T> entry : next) {
                    if(selected.contains(entry)){
                        continue;
                    }
                    current.addSource(entry);
                }
                for (Slot<T> entry : selected) {
                    if(next.contains(entry)){
                        continue;
                    }
                    current.removeSource(entry);
                }
                selected = next;
            }
            return;
        }
        active = match;
        selected.clear();
        selected.addAll(next);
        if(current != null){
            current.stop();
            current = null;
        }
        PropertyChain<T> newChain = createChain(match, next);
        current = newChain;
        if(newChain == null){
            return;
        }
        // Locked mode bypasses the throttle, and start(false, false) attaches listeners without
        // copying the basis value into the others.
        newChain.locked = true;
        newChain.start(false, false);
    }

    /**
     * Float basis values get an offset-keeping FloatChain, Integer, Boolean and String values a
     * plain copying chain, and any other type or a null value yields no chain; the result is also
     * stored in current.
     */
    public PropertyChain createChain(Slot basis, HashSet next) {
        Object basisValue = basis.get();
        if (basisValue instanceof Float){
            return current = (PropertyChain<T>) new PropertyChain.FloatChain(basis, next);

        } else if(basisValue instanceof Integer || basisValue instanceof Boolean){
            return current = new PropertyChain(basis, next);

        } else if(basisValue instanceof String){
            return current = new PropertyChain(basis, next);
        }
        return null;
    }

    public final void cancel(){
        // The selector stays registered on the enabled slots, but this flag makes it ignore them
        // from now on.
        cancelled = true;
        if(current != null){
            current.stop();
        }
    }
}
