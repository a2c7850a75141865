/*
 * Callback contracts: Action itself is a no-argument execute() hook. Its nested interfaces take
 * one, two and three arguments, and the three-argument one is fixed to a box config, an effect and
 * a mixer strip.
 */
package blob.util2;

import blob.effects.quad.EffectBase;
import blob.mixersetup.MixConfigScreen;
import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;

public interface Action {
    interface TriConsumer<A, B, C> {
        void accept(AhnetBoxConfig config, EffectBase context, MixConfigScreen.Strip entry);
    }
    interface BiConsumer<A, B> {
        void accept(A a, B b);
    }
    interface Consumer2<A> {
        void accept(A a);
    }

    void execute();
}
