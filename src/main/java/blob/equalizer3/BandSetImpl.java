/*
 * Holds an enabled slot and a band array, and its propagation callbacks do nothing. The
 * EqualizerSource constructor reads both from the source once, at construction. The no-argument
 * constructor leaves both null.
 */
package blob.equalizer3;

import blob.equalizer7.EqualizerSource;
import blob.model.Binder2;
import blob.binding7.Slot;

public class BandSetImpl implements BandSet
{

	public Slot<Boolean> enabled;

	public Band[] bands;

	@Override
	public void notifyUp(Binder2 binder, String arg)
	{
	}

	@Override
	public void notifyUpdate(Binder2 binder, String arg)
	{
	}

	public BandSetImpl(EqualizerSource equalizerModel)
	{
		super();

		this.enabled = equalizerModel.getEnabled();
		this.bands = equalizerModel.getBands();

	}

	@Override
	public final Slot<Boolean> getEnabled()
	{
		return enabled;
	}

	@Override
	public final Band[] getData()
	{
		return bands;
	}

	public BandSetImpl(Slot<Boolean> enabled, Band[] bands)
	{
		super();
		this.enabled = enabled;
		this.bands = bands;
	}

	public BandSetImpl()
	{
		super();
	}

}
