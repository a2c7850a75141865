/*
 * Main channel strip for a strip's sends. It is registered as the listener of the matrix mode
 * switch, and each change posts a task carrying the new value to the connection's event bus. Its
 * active sends come from filterSends with a TaggedCallback around this strip.
 */
package blob.channels3;

import blob.remote2.TaggedCallback;
import blob.d5.Holder;
import blob.model.TypedKey;
import blob.engine.MixerEngine;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendTrack;
import blob.binding7.Callback;
import blob.presetgrid.TaskRunner2;

public final class MatrixModeSection extends ChannelStrip implements Callback
{
	public static final TypedKey<Boolean> MATRIX_MODE = TypedKey.booleanKey("matrixMode");

	public final ProcessorModule module;

	public final MixerEngine mixer;


	public MatrixModeSection(ProcessorModule module, MixerEngine mixer)
	{
		this.module = module;
		this.mixer = mixer;
	}

	@Override
	public final Holder<SendTrack>[] getActiveSends(MixerBase<?> session)
	{
		// The filter is built with tag 27 and this strip as its target.
		return filterSends(session, new TaggedCallback(27, this));
	}

	@Override
	public final void onValueChanged(Object on, Object reader)
	{
		Boolean enabled = (Boolean) on;

		// The change is not applied here; it is posted as a task of kind 7 together with this
		// strip and the new value.
		this.mixer.connection.eventBus.post(
				new TaskRunner2(
						7, this, enabled ) );
	}
}
