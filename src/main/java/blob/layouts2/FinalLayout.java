/*
 * Replaces ExtendedLayout's address map instead of building on it. The matrix bus starts at 18720
 * instead of 18656, and 512 is still added; all other offsets are inherited.
 */
package blob.layouts2;

import blob.effects.quad.EffectBase;
import blob.mixer6.MixerModel;
import java.util.HashMap;

public final class FinalLayout extends ExtendedLayout {
    public FinalLayout(EffectBase effect, int offset) {
        super(effect, offset);
    }

    @Override
    public final int computeOffset(int sendIndex) {
        HashMap<Integer, Integer> hashMap = new HashMap();
        hashMap.put(null, 9152);
        MixerModel model = this.host;
        hashMap.put(model.matrixBus.id, 18720);
        hashMap.put(model.groupBus.id, 7104);
        return resolveAddress(sendIndex, hashMap) + 512;
    }
}
