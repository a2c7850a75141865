package blob.channel4;

import blob.device5.Device;
import blob.device5.MidiOutPort;
import blob.license.UsbNetUtils;
import blob.mixer6.MixerColor;
import blob.taskhandle.NotifierBase;

public final class SlotBank extends NotifierBase
{
	public final byte channelId;
	/**
	 * One color per LCD slot, so slot indexes run from 0 to 7.
	 */
	public final MixerColor[] slots = new MixerColor[8];

	public FrameHandler frameHandler = new UsbNetUtils();

	public SlotBank(byte channelId, Device b)
	{
		super(b);
		this.channelId = channelId;
	}

	/**
	 * Output is left entirely to frameHandler, so replacing that field changes how the bank is
	 * written.
	 */
	@Override
	public final void dispatch(MidiOutPort<?> out)
	{
		frameHandler.handle(out, this);
	}
}
