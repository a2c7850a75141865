/*
 * An EffectRack typed to MultiFxDevice, declaring no members of its own.
 */
package blob.effects11;

import blob.binding.EffectRack;

public final class FxDeviceFactory extends EffectRack<MultiFxDevice>
{
}
