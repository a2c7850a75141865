/*
 * Extends TriParamVoice with a band-type property bound at the band's type address. It has a
 * default of 0, takes its curve by name from the builder's curve set, and is registered in the
 * builder's engine.
 */
package blob.dynamics16;

import blob.strip6.BaseEqualizerBuilder;
import blob.params.Accessor;
import blob.property.NumberProperty;
import blob.dispatch2.Registry;

public final class LinkedTriParamVoice
    extends TriParamVoice {

    // Construction

    public LinkedTriParamVoice(final BaseEqualizerBuilder builder,
                               final int index,
                               final Accessor accessor,
                               final DynamicsRenderer eq,
                               final String curve) {
        super(builder, index, accessor, eq);
        final Registry registry = builder.engine;
        // The curve argument is a name looked up in builder.mixer, which is how each caller picks
        // its own set of type values.
        final NumberProperty kind = new NumberProperty(registry, accessor.address(accessor.bandTypeId(index)), Integer.valueOf(0), builder.mixer.getCurve(curve));
        setType(kind);
        registry.put(kind);
    }
}
