/*
 * AddressTable that also keeps a map from an integer type to another ParamAddresses resolver.
 */
package blob.mixaddr;

import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;

import java.util.HashMap;

public abstract class AddressBindingBase extends AddressTable {

    /**
     * Keys are boxed ints from bind; binding the same type again replaces the earlier resolver.
     */
    public final HashMap bindings = new HashMap();

    public AddressBindingBase(EffectBase host, Bus block) {
        super(host, block, 0);
    }

    public final void bind(int type, ParamAddresses resolver) {
        bindings.put(type, resolver);
    }

    public AddressBindingBase(EffectBase host, Bus block, int baseOffset) {
        super(host, block, baseOffset);
    }
}
