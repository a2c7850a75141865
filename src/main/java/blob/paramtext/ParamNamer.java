/*
 * Gives labels and owner keys for channel strip parameters, returning null outside the cases it
 * handles.
 */
package blob.paramtext;

import blob.effects16.EffectTypeAdapter;
import blob.expr.NodeLabel;
import blob.mixer6.MixerModel;
import blob.strips4.ChannelStrip;

public final class ParamNamer extends NodeLabel
{
	@Override
	public String getLabel(int input)
	{
		int kind = state.location.kind;
		if (kind != 0 && kind != 1)
		{
			return null;
		}

		// Inputs 0 to 7 get no label; from 8 up, getRange builds the label, bounded by the input
		// and aux channel counts added together.
		if (input < 8)
		{
			return null;
		}

		MixerModel model = this.layout;
		return getRange(input, model.inputBus.count + model.auxBus.count);
	}

	@Override
	public String getOwner()
	{
		ChannelStrip strip = this.state;
		int index = strip.index;
		int kind = strip.location.kind;
		if (kind == 4 && index >= 8)
		{
			int base = EffectTypeAdapter.packIndex(0, 1);
			// The offset of 51 maps strip index 8 to sub-key 59 under packIndex(0, 1). Strips of
			// other kinds, or with an index below 8, have no owner.
			index += 51;
			return EffectTypeAdapter.pairKey(base, index);
		}

		return null;
	}

	public ParamNamer(ChannelStrip strip)
	{
		super(strip);
	}
}
