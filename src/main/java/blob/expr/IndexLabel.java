/*
 * Builds a key for a zero-based index by pairing one fixed packed code with index + 1.
 */
package blob.expr;

import blob.common2.CommonUtil;
import blob.effects16.EffectTypeAdapter;

public final class IndexLabel extends CommonUtil {

    @Override
    public final String keyFor(int index) {
        return EffectTypeAdapter.pairKey(EffectTypeAdapter.packIndex(0, 166), index + 1);
    }
}
