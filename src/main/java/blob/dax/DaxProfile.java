package blob.dax;

import blob.mixer20.Bus;
import blob.consolemodel.MixerLayouts;
import blob.mixer6.MixerModel;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Mixer model for the "dax" profile.
 */
public final class DaxProfile extends MixerModel
{
	public int firstSlot;
	public int secondSlot;
	public int thirdSlot;
	public int fourthSlot;
	public int fifthSlot;

	public DaxProfile() { super(); }

	/** {@inheritDoc} */
	@Override public List<Bus> getBuses() {
		// The send bus is left out of this list; findBusAt reaches it only through a negative
		// instance.
		List<Bus> buses=new ArrayList<>();
		buses.add(inputBus);
		buses.add(auxBus);
		buses.add(dcaBus);
		buses.add(mixBus);
		buses.add(fxReturnBus);
		buses.add(mainBus);

		return buses; }

	/** {@inheritDoc} */
	@Override public int getTotalChannels() {
		// Send-bus channels are excluded from the total, in line with getBuses, which does not
		// list the send bus.
		return super.getTotalChannels()-fxSendBus.count; }

	/** Negative instances resolve to the send bus. */
	@Override public Bus findBusAt(int instance) {
		return instance<0?
			fxSendBus:
			super.findBusAt(instance);
	}

	/** Build the default channel ordering. */
	@Override public ArrayList buildChannelList()
	{
		final ArrayList list=new ArrayList();
		// The order of this list is the default channel order: mix buses, then FX sends, then FX
		// returns.
		list.add(mixBus);
		list.add(fxSendBus);
		list.add(fxReturnBus);
		return list;
	}

	/** {@inheritDoc} */
	@Override public NetHeaderBase createLayout() { return new MixerLayouts(1); }

	/** {@inheritDoc} */
	@Override public float getDefaultLevel() { return 14f; }
	/** {@inheritDoc} */
	@Override public String getModelName() { return "dax"; }

}
