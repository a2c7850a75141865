/*
 * Exposes a multiband compressor as an EqualizerModel. The band list and band selector come from
 * two public fields that nothing in this class assigns, while category and name are fixed.
 */
package blob.effects7;

import blob.band.BandControl;
import blob.band.EqualizerBand;
import blob.band.EqualizerModel;
import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding7.Slot;

public final class UltimaMultibandCompressor extends Effect<UltimaMultiBandCompressor> implements EqualizerModel
{
	/**
	 * getBands returns this array as it stands, so it is null until something outside this class
	 * assigns it.
	 */
	public EqualizerBand[] bands;
	public Slot<Integer> bandSelector;

	@Override
	public Slot<Boolean> getEnabled()
	{
		return null;
	}

	@Override
	public Slot<Integer> getType()
	{
		return bandSelector;
	}

	@Override
	public BandControl[] getBands()
	{
		return bands;
	}

	@Override
	public EffectType getCategory()
	{
		return EffectType.MULTI_BAND_COMP;
	}

	@Override
	public String getName()
	{
		return "Ultima Multiband";
	}

	@Override
	public void reset()
	{
	}

	public UltimaMultibandCompressor(final UltimaMultiBandCompressor module)
	{
		super(module);
	}
}
