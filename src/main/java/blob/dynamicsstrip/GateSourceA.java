/*
 * A high-cut parametric band type that adds no behavior.
 */
package blob.dynamicsstrip;

import blob.equalizer3.ParametricBand;

public final class GateSourceA extends ParametricBand.HighcutBand
{
}
