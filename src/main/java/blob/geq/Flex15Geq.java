/*
 * Names a variant of the Geq31 effect; all band setup is inherited unchanged.
 */
package blob.geq;

import blob.effects.EffectBank;

public final class Flex15Geq extends Geq31
{
    @Override
    public final String getName()
    {
        return "Flex 15 GEQ";
    }

    public Flex15Geq(EffectBank bank, int index)
    {
        super(bank, index);
    }
}
