/*
 * Builds the routing choices offered for one processor module, each tagged with a numeric code.
 * Codes 0 and 1 are the two fixed self options. Codes 2 to 5 are the last four modules of the
 * mixer's mix bus channel. From code 6 on, the choices depend on the module's target channel. If
 * that channel's id is 6, the choices are all of its modules. Otherwise they are the eight mixer
 * channels of the bank the module's initial index falls in.
 */
package blob.eq;

import blob.mixer20.BaseChannel;
import blob.devson.ValueCodec;
import blob.dynamics2.SidechainRouter;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.mixer19.ParameterOption;

import java.util.ArrayList;
import java.util.List;

public final class BandLayout extends SidechainRouter {
	public final ProcessorModule settings;
	public final MixerBase<?> layoutSource;

	@Override
	public Holder<ParameterOption>[] getParameterDescriptors() {
		ArrayList options = new ArrayList(14);
		options.add(Holder.withCode(0, new ParameterOption.OptionBase("Self Pre EQ")));
		options.add(Holder.withCode(1, new ParameterOption.OptionBase("Self Post EQ")));
		MixerBase<?> mixer = this.layoutSource;
		List<ProcessorModule> busModules = mixer.getChannelsOf(mixer.model.mixBus);

		// The last four modules of the bus channel.
		for (int i = 0; i < 4; i++) {
			// This needs at least four bus modules. With ten, it takes indices 6 to 9 as codes 2
			// to 5.
			options.add(Holder.withCode(i + 2, (ParameterOption) busModules.get(busModules.size() - 4 + i)));
		}

		RoutingState state = this.settings.channelState;
		BaseChannel target = state.target;
		if (target.id == 6) {
			List<ProcessorModule> targetModules = mixer.getChannelsOf(target);

			for (int i = 0; i < targetModules.size(); i++) {
				options.add(Holder.withCode(i + 6, (ParameterOption) targetModules.get(i)));
			}
		} else {
			// The eight channels of the bank the current channel belongs to.
			int bank = (state.initialIndex - target.offset) / 8;

			// Worked example: initialIndex 19 and offset 3 give bank (19-3)/8 = 2, so channels 19
			// to 26 are added as codes 6 to 13.
			for (int i = 0; i < 8; i++) {
				options.add(Holder.withCode(i + 6, mixer.channels[bank * 8 + target.offset + i]));
			}
		}

		return (Holder<ParameterOption>[]) options.toArray(new Holder[0]);
	}

	public BandLayout(ProcessorModule settings, MixerBase<?> layoutSource) {
		super(new ValueCodec());
		this.settings = settings;
		this.layoutSource = layoutSource;
	}
}
