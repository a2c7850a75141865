package blob.console9;

import blob.module.ProcessorModule;
import blob.net.Binding;
import blob.mixer20.BaseChannel;
import blob.channelmode.ChannelModeControlBuilder;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.textremote.DeviceConnection;

import java.util.List;

import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;

/**
 * Base session that adds soft-mixer detection and pairwise channel linking.
 */
public abstract class AbstractMixerSession<T extends MixerModel>
		extends MixerBase<T>
{
	/**
	 * A session counts as a soft mixer if its engine is the text-protocol DeviceConnection or its connection has
	 * "sm" set. With no connection settings the answer is false.
	 */
	public final boolean isSoftMixer() {
		if (engine instanceof DeviceConnection)
			return true;

		final MixerConnectionSettings connection = mixerState.settings;
		return connection != null
				&& connection.extraSettings.getBoolean("sm", false);
	}

	public final void wireSends() {
		wirePairs(model.mixBus);
		wirePairs(model.matrixBus);

		// Links the first two stereo inputs with the wider sync filter, so that range needs at
		// least two channels.
		new PreampSendFilter(channels
				[model.auxBus.offset],
				this,
				false,
				ChannelModeControlBuilder.ChannelGetter.INSTANCE)
						.selectChannel(channels
								[model.auxBus.offset + 1]);
	}

	// -----

	// links every two neighbouring channels of the range
	public final void wirePairs(
			BaseChannel range)
	{
		// Pairs are 0↔1, 2↔3 and so on. With an odd channel count the final get(i + 1) is out of
		// bounds.
		final List<ProcessorModule> list = this.getChannelsOf(range);
		for (int i = 0; i < list.size(); i += 2)
			new NonRoutingFilter(list.get(i), this, false, ChannelModeControlBuilder.ChannelGetter.INSTANCE).selectChannel(list.get(i + 1));
	}

	public AbstractMixerSession(
			Binding binding)
	{
		super(binding);
	}
}
