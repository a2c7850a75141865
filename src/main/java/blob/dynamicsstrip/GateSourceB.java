/*
 * A low-cut parametric band type that adds no behavior.
 */
package blob.dynamicsstrip;

import blob.equalizer3.ParametricBand;

public final class GateSourceB extends ParametricBand.LowcutBand
{
}
