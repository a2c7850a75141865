package blob.mixer20;

/**
* Entry in a {@link Bus}'s route list.
*/
public class ChannelSlot
{
	public final Bus bus;

	public ChannelSlot(final Bus bus) {
		this.bus = bus;
	}

	/**
	 * @return slot size in number of ports
	 */
	public int getSlotCount() {
		return bus.count;
	}

	/**
	 * A whole-bus slot always starts at port 0.
	 */
	public int getStartIndex() {
		return 0;
	}

	/**
	 * Slot covering only part of a bus: size ports starting at startIndex, instead of every port
	 * from 0.
	 */
	public static final class SizedSlot extends ChannelSlot
	{
		public final int size, startIndex;

		public SizedSlot(final Bus bus, final int size, final int startIndex) {
			super(bus);
			this.size = size;
			this.startIndex = startIndex;
		}

		@Override
		public final int getSlotCount() {
			return size;
		}

		@Override
		public final int getStartIndex() {
			return startIndex;
		}
	}
}
