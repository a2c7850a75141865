package blob.hd96;

import blob.bytes.ReadWriteBuffer;
import blob.console.ConsoleModel;
import blob.bandeditor.ListenableModel;

/**
 * Holds the buffer and mixer that incoming meter frames are decoded into.
 **/
public final class MeterConnection extends ListenableModel
{
	public final ConsoleModel dataSource;
	/**
	 * DeviceConnection.onPacket re-wraps this buffer with each frame.
	 */
	public final ReadWriteBuffer buffer=new ReadWriteBuffer(0);

	public MeterConnection(final ConsoleModel dataSource) { this.dataSource=dataSource; }

	/** Converts a raw unsigned meter byte in quarter-dB steps to a level, offset by -40 dB. */
	public static float decodeLevel(byte val5) {
		// The mask keeps bytes above 127 positive. Examples: 0 gives -40, 160 gives 0, and 255
		// gives 23.75.
		final float peak=((val5&0xFF))/4f;
		return peak-40; }

	/** {@inheritDoc} */
	@Override public void setGroups(final int selection,final int... groups) {}
	/** {@inheritDoc} */
	@Override public void setSelection(final int selection,final int... task) {}
}
