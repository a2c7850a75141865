/*
 * Reads the MATRIX_MODE switch from the strip's main channel once at construction, then checks it
 * on every request for the source module.
 */
package blob.channels3;

import blob.mixsession.MixerBase;
import blob.mixer6.MixerModel;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.channel16.ChannelStrip;

/**
 * Stereo pairing that follows the matrix bus channel while matrix mode is on
 */
public final class SourceSelectSection extends StereoPairSection
{
	public final Slot<Boolean> matrixMode;


	public SourceSelectSection(ChannelStrip strip)
	{
		super(strip);
		// Null when the main strip has no matrix switch bound; getSourceModule treats that the
		// same as matrix mode off.
		matrixMode = channel.main
				.getTyped( MatrixModeSection.MATRIX_MODE);
	}


	@Override
	public final ProcessorModule getSourceModule()
	{
		ProcessorModule module = channel;
			Slot<Boolean>
					enabled = matrixMode;
		if (enabled != null && enabled.get().booleanValue())
		{
				int b = module.channelState.index;
				MixerBase owner = session;
				MixerModel
						model = owner.model;
				// The mix bus position carries over to the matrix bus: index 20 with mix offset 16
				// and matrix offset 40 gives channel 44.
				int offset = b
						- model.mixBus.offset;
			module = owner.channels[model.matrixBus.offset + offset];
		}
		return module;
	}
}
