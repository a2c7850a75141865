/*
 * Builds and sends one sysex query. The constructor narrows the kind and mode to bytes and takes
 * the host's protocol as its encoder. dispatch then chooses the label or name encoding and sends
 * the bytes to the given port.
 */
package blob.mixer17;

import blob.device5.Device;
import blob.device5.MidiOutPort;
import blob.sysex.SysexEncoder;
import blob.taskhandle.NotifierBase;

@SuppressWarnings("rawtypes")
public final class ValueQuery extends NotifierBase
{
	public final SysexEncoder source;
	public String separator = "_";
	public int index;
	
	public final byte kind;
	public final byte mode;
	
	public ValueQuery (Device host, int value, int mode)
	{
		super (host);
		this.source = (SysexEncoder)host.protocol;
		this.kind = (byte)value;
		this.mode = (byte)mode;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public final void dispatch (MidiOutPort<?> output)
	{
		final String separator = this.separator;
		final byte mode = this.mode;
		// index and separator are read only here, so a caller must set them before dispatch runs.
		final int valueIdx = index;
		final int value = kind;
		final SysexEncoder source = this.source;
		// Kind 0 queries the label, any other kind queries the name at (kind - 1)
		if (value == 0)
			output.sendBytes (source.encodeLabel (mode, valueIdx, separator));
		else
			output.sendBytes (source.encodeName (value - 1, mode, valueIdx,
				separator));
	}
}
