/*
 * Wraps a MixerBase in a PaflController and adds no behaviour.
 */
package blob.codec2;

import blob.pafl.PaflController;
import blob.mixsession.MixerBase;

public final class MixerSessionDevice extends PaflController
{
	public MixerSessionDevice(MixerBase base)
	{
		super(base);
	}
}
