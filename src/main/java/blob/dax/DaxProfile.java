package blob.dax;

import blob.mixer20.Bus;
import blob.items.MixerItems;
import blob.mixer6.MixerModel;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Mixer model for the "dax" profile.
 */
public final class DaxProfile extends MixerModel
{
	public int firstChannelId;
	public int firstDestId;
	public int firstSourceId;
	public int firstZoneId;
	public int firstPitchId;

	public DaxProfile() { super(); }

	/** {@inheritDoc} */
	@Override public List<Bus> getBuses() {
		// The send bus is left out of this list; findBusAt reaches it only through a negative
		// instance.
		List<Bus> buses=new ArrayList<>();
		buses.add(sourceBus);
		buses.add(auxBus);
		buses.add(dcaBus);
		buses.add(channels);
		buses.add(dacBus);
		buses.add(mainBus);

		return buses; }

	/** {@inheritDoc} */
	@Override public int getTotalChannels() {
		// Send-bus channels are excluded from the total, in line with getBuses, which does not
		// list the send bus.
		return super.getTotalChannels()-sendBus.count; }

	/** Negative instances resolve to the send bus. */
	@Override public Bus findBusAt(int instance) {
		return instance<0?
			sendBus:
			super.findBusAt(instance);
	}

	/** Build the default channel ordering. */
	@Override public ArrayList buildChannelList()
	{
		final ArrayList list=new ArrayList();
		// The order of this list is the default channel order: channels, then sends, then the DAC
		// bus.
		list.add(channels);
		list.add(sendBus);
		list.add(dacBus);
		return list;
	}

	/** {@inheritDoc} */
	@Override public NetHeaderBase createLayout() { return new MixerItems(1); }

	/** {@inheritDoc} */
	@Override public float getDefaultLevel() { return 14f; }
	/** {@inheritDoc} */
	@Override public String getModelName() { return "dax"; }

}
