/*
 * Keeps the inherited address scheme but puts level addresses past 4096 plus two per input, then
 * fxCount per index2, then ch.
 */
package blob.text;

import blob.effects.quad.EffectBase;
import blob.mixaddr.GlobalAddresses;

public final class PrimaryLayout extends GlobalAddresses {

    public PrimaryLayout(EffectBase host, int baseIndex) {
        super(host, baseIndex);
    }

    @Override
    public final int getLevelOffset(int ch) {
        return 4096 + (host.getInputCount() * 2) + (host.getFxCount() * index2) + ch;
    }
}
