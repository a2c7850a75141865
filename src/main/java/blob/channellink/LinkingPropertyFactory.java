/*
 * Wraps each on/off state in a boolean property that reads its source and turns anything that is
 * not a Boolean into false.
 */
package blob.channellink;

import blob.binding4.PropertyFactory;
import blob.binding4.OnOffStates;
import blob.wing.ForwardingSource;
import blob.param4.Parameter2;
import blob.binding7.Slot;

public final class LinkingPropertyFactory extends PropertyFactory {
    public LinkingPropertyFactory() {
        super(null, null, null);
    }

    @Override
    public final Slot wrapState(OnOffStates source, int type) {
        // The type argument is ignored, so every state becomes the same boolean property kind.
        return new BoolLinkProperty(this, source);
    }

    public static final class BoolLinkProperty extends ForwardingSource {
        public final Parameter2 descriptor;

        public BoolLinkProperty(LinkingPropertyFactory owner, Parameter2 descriptor) {
            super(owner);
            this.descriptor = descriptor;
        }

        @Override
        public final Parameter2 getParameter() {
            return descriptor;
        }

        @Override
        public final Object fromSource(Object value) {
            // The argument is ignored; the result always comes from the source's current value,
            // and null or non-Boolean values read as false.
            Object raw = source.get();
            return raw == null             ? false
                   : raw instanceof Boolean ? (Boolean) raw
                     : false;
        }

        @Override
        public final Object toSource(Object value) {
            // The cast throws ClassCastException for any non-Boolean value.
            return (Boolean) value;
        }
    }
}
