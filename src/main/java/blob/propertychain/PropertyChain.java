/*
 * Keeps a set of Slots in step: index 0 of chain is the basis and every other Link wraps a chained
 * slot, each listening to its slot once start attaches it. A change on any attached slot reaches
 * propagate, which writes a transformed value into every other link and tags the write with this
 * chain so the echo is ignored. transform is the conversion hook: the base version copies the
 * value, FloatChain keeps per-link linear offsets and NumericSuffixChain shifts a trailing number
 * by link distance. stop detaches all listeners but keeps the links.
 */
package blob.propertychain;

import blob.format.SerialHelper;
import blob.param4.Parameter2;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.callback2.Throttle;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Propagates a value from one slot to the other chained slots.
 */
public class PropertyChain<T> {

    /**
     * Listener bound to one slot; it forwards each change with itself as the source so propagate
     * can skip writing back into the originating slot.
     */
    public final class Link implements Callback<T> {

        public final Slot<T> source;
        public float scale; // offset to the basis, used by float chains
        /**
         * Chooses slot.set when true and slot.update when false for values written into this link.
         */
        public boolean enabledFlag = true;
        /**
         * Links with skip set never receive propagated values, though their own changes still
         * propagate.
         */
        public boolean skip = false;

        public Link(Slot<T> source) {
            this.source = source;
        }

        @Override
        public final void onValueChanged(T newValue, Object value) {
            propagate(newValue, this, value);
        }

        public final void attach(){
            source.addListener(this);
        }

        public final void detach(){
            source.removeListener(this);
        }
    }

    // keeps every chained float at its scalar offset from the basis
    public static final class FloatChain extends PropertyChain<Float> {

        /**
         * Parameter of the basis slot; syncBaseValue measures every offset against it, and a null
         * converter makes start a no-op.
         */
        public final Parameter2 converter;

        public FloatChain(Slot<Float> basis, AbstractCollection<Slot<Float>> chained) {
            super(basis, chained);
            converter = basis.getParameter();
        }

        @Override
        public final void start(boolean syncReplace, boolean addPermanently) {
            if(converter == null){
                return;
            }
            syncBaseValue();
            super.start(false, addPermanently);
        }

        /**
         * Example: basis at linear 0.5 and a chained slot at 0.3 give that link scale 0.2 and the
         * basis scale 0; when the basis moves to 0.6, offset is 0.2 and the target is set to
         * linear 0.4, keeping the gap. The value is clamped to 0..1 after fromLinear and before
         * fromNormalized.
         */
        @Override
        public final Float transform(Float newValue, Link current, Link source) {
            float offset = current.scale - source.scale;//links are shifted by their constant difference
            Parameter2 controller = source.source.getParameter();
            Parameter2 target = current.source.getParameter();
            return (Float) target.fromNormalized(SerialHelper.clamp01(target.fromLinear(controller.toLinear(controller.toNormalized(newValue)) - offset)));
        }

        @Override
        public final boolean addSource(Slot<Float> source) {
            // A duplicate slot is rejected by the base class and leaves offsets untouched;
            // otherwise all offsets, the new link's included, are recomputed from current values.
            if(!super.addSource(source)){
                return false;
            }
            syncBaseValue();
            return true;
        }

        public final void syncBaseValue(){
            // The basis link's scale stays at its default 0; each chained link gets baseline minus
            // its own linear value, and links whose slot has no parameter keep their previous
            // scale.
            float zeroIndex = chain.get(0).source.get();
            float baseline;
            baseline = converter.toLinear(converter.toNormalized(zeroIndex));
            int size = chain.size();
            Link link;
            for (int i = 1; i < size; i++) {
                link = chain.get(i);
                Slot<Float> current = link.source;
                Parameter2 controller = current.getParameter();
                if(controller == null){
                    continue;
                }
                float target = controller.toLinear(controller.toNormalized(current.get()));
                link.scale = baseline - target;
            }
        }
    }

    //shift the trailing number by the distance of the links in the chain
    public static final class NumericSuffixChain extends PropertyChain<String> {

        public NumericSuffixChain(Slot<String> basis, Collection<Slot<String>> chained) {
            super(basis, chained);
        }

        /**
         * Example: "Ch 12" from the link at index 0 written to the link at index 2 scans back from
         * '2' to the space, so start is 3, end becomes 5, 12 becomes 14 and the result is "Ch 14".
         * A value without digits comes back unchanged.
         */
        @Override
        public final String transform(String newValue, Link current, Link source) {
            //find the trailing digits
            int start = -1;
            int end = -1;
            for (int i = newValue.length() - 1; i >= 0; i--) {
                char c = newValue.charAt(i);
                if(c >= '0' && c <= '9'){
                    if(end == -1){
                        end = i;
                    }
                    start = i;
                    continue;
                }
                if(end != -1){
                    start = i + 1;
                    break;
                }
            }
            if(start != -1){
                end++;
                int parsed = 0;
                // A digit run too long for int leaves parsed at 0, so the digits are replaced by
                // just the index difference.
                try {
                    parsed = Integer.parseInt(newValue.substring(start, end));
                } catch (NumberFormatException ignored) {
                }
                String leading = newValue.substring(0, start);
                String trailing = newValue.substring(end);
                // Negative when the target link sits before the source, so the number can fall
                // below zero.
                parsed += chain.indexOf(current) - chain.indexOf(source);
                newValue = leading + parsed + trailing;
            }
            return newValue;
        }
    }

    /**
     * Copied into skip of every link created by addSource; in the constructors it still holds its
     * default false.
     */
    public boolean pendingUpdate;

    /**
     * propagating and dirty keep start's arguments so addSource can repeat the initial push when a
     * link joins later.
     */
    public boolean propagating;
    public boolean dirty;
    /**
     * Set for the duration of a propagate pass; any notification arriving meanwhile, including the
     * echo of a slot being written, is dropped.
     */
    public volatile boolean updating;
    /**
     * Index 0 is always the basis; removeSource never removes it, and propagateChain and
     * setEnabledFlags depend on it being there.
     */
    public final CopyOnWriteArrayList<Link> chain = new CopyOnWriteArrayList<>();

    /**
     * True between start and stop; while false, addSource does not attach and propagate stops
     * after its first write.
     */
    public boolean busy = false;

    /**
     * When true the throttle is bypassed and changes tagged null are written with update instead
     * of set.
     */
    public boolean locked = false;

    public boolean enabled = true;

    /**
     * When set, a null-tagged change on a chained slot is undone by copying the basis value back
     * into it.
     */
    public boolean ignoreNull = false;

    public final Throttle lock = new Throttle(2);

    public PropertyChain(Slot<T> basis, Slot<T> chained) {
        this(basis, Collections.singleton(chained));
    }

    /**
     * Field initializers have already run here, so every link starts with skip false and
     * enabledFlag true.
     */
    public PropertyChain(Slot<T> basis, Collection<Slot<T>> chained) {
        chain.add(new Link(basis));
        Link link;
        for (Slot<T> current : chained) {
            chain.add(link = new Link(current));
            link.skip = pendingUpdate;
            link.enabledFlag = enabled;
        }
    }

    public void start(boolean syncReplace, boolean addPermanently) {
        // busy is set before attaching so that addSource calls made afterwards attach their links
        // too; with syncReplace the basis value is pushed at once.
        busy = true;
        propagating = syncReplace;
        dirty = addPermanently;
        for (Link link : chain) {
            link.attach();
        }
        if (syncReplace) {
            propagateChain(addPermanently);
        }
    }

    public boolean addSource(Slot<T> source) {
        // Returns false without change when the slot is already in the chain, basis included.
        for (Link link : chain) {
            if (link.source == source) {
                return false;
            }
        }
        Link link;
        chain.add(link = new Link(source));
        link.skip = pendingUpdate;
        link.enabledFlag = enabled;
        if (busy) {
            link.attach();
        }
        if (propagating) {
            propagateChain(dirty);
        }
        return true;
    }

    //overrideable calc
    public T transform(T newValue, Link current, Link source) {
        return newValue;
    }

    /**
     * Writes in chain order to every link except skipped ones and the source slot, leaving a slot
     * alone when its value already equals the transformed one.
     */
    public final void propagate(T newValue, Link source, Object value) {
        if (value == this || updating) {
            return;
        }
        if(value == null && ignoreNull){
            Slot<T> rootSource = chain.get(0).source;
            if(source.source != rootSource){
                source.source.set(rootSource.get(), this);
                return;
            }
        }
        // Outside locked mode the throttle may swallow the change.
        if (!locked && lock.isThrottled(value)) {
            return;
        }
        updating = true;
        try {
        int size = chain.size();
        Link current;
        Object nowValue;
        boolean enable;
        for (int i = 0; i < size; i++) {
            current = chain.get(i);
            Slot<T> slot = current.source;
            if (current.skip || slot == source.source) {
                continue;
            }
            T transformed = transform(newValue, current, source);
            nowValue = slot.get();
            if (nowValue.equals(transformed)) {
                continue;
            }
            enable = current.enabledFlag;
            if (value == null && locked) {
                enable = false;
            }
            if (enable) {
                slot.set(transformed, this);
            } else {
                slot.update(transformed, this);
            }
            // A stopped chain writes at most one slot per call.
            if (!busy) {
                break;
            }
        }
        } finally {
            // Clearing in finally keeps a throwing slot write from leaving the chain deaf to all
            // later changes.
            updating = false;
        }
    }

    /**
     * Starts at index 1 so the basis cannot be removed, and detaches and removes only the first
     * matching link.
     */
    public final void removeSource(Slot<?> source){
        int size = chain.size();
        if(size == 0){
            return;
        }
        for (int i = 1; i < size; i++) {
            Link link = chain.get(i);
            if (link.source == source) {
                link.detach();
                chain.remove(i);
                break;
            }
        }
    }

    public final void setEnabledFlags(boolean basisFlag, boolean enabled) {
        // The basis takes basisFlag while chained links, and links added later through addSource,
        // take enabled.
        this.enabled = enabled;
        int size = chain.size();
        Link current = chain.get(0);
        current.enabledFlag = basisFlag;
        for (int i = 1; i < size; i++) {
            current = chain.get(i);
            current.enabledFlag = enabled;
        }
    }

    public final void stop() {
        // Links stay in the chain, so start can attach them again.
        busy = false;
        int size = chain.size();
        Link current;
        for (int i = 0; i < size; i++) {
            current = chain.get(i);
            current.detach();
        }
    }

    // pushes the basis value to all links with a temporary enabled flag
    public final void propagateChain(boolean overwriteSource) {
        // The root slot is passed as the tag, which is neither null nor this, so only the throttle
        // in unlocked mode can stop the push; the saved flags are restored afterwards.
        int size = chain.size();
        int key = 0;
        boolean[] flags = new boolean[chain.size() - 1];
        for (int i = 1; i < size; i++) {
            Link current = chain.get(i);
            flags[key++] = current.enabledFlag;
            current.enabledFlag = overwriteSource;
        }
        Link root = chain.get(0);
        T rootValue = root.source.get();
        propagate(rootValue, root, root.source);
        key = 0;
        for (int i = 1; i < size; i++) {
            Link current = chain.get(i);
            current.enabledFlag = flags[key++];
        }
    }
}
