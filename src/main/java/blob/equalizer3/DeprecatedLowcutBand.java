/*
 * Lowcut band that also keeps its frequency and enabled slots in fields exported under the pre.hp
 * keys. Both setters update these fields before storing the slot.
 */
package blob.equalizer3;

import blob.propertytree.ExportedProperty;
import blob.binding7.Slot;

@Deprecated
public class DeprecatedLowcutBand extends ParametricBand.LowcutBand
{
	@ExportedProperty(chKey = "pre.hp.freq")
	public Slot<Float> preHpFreq;
	@ExportedProperty(chKey = "pre.hp.on")
	public Slot<Boolean> preHpOn;

	@Override
	public final void setFreq(Slot<Float> freq)
	{
		preHpFreq = freq;
		super.setFreq(freq);
	}

	@Override
	public final void setEnabled(Slot<Boolean> enabled)
	{
		preHpOn = enabled;
		super.setEnabled(enabled);
	}
}
