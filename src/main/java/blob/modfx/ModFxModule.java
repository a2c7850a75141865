/*
 * Empty EffectRack subclass; ModFxChain receives one as its effect node.
 */
package blob.modfx;

import blob.binding.EffectRack;

public final class ModFxModule extends EffectRack {

}
