package blob.compressor2;

import blob.binding7.Slot;
import blob.d5.Holder;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.SidechainRouter;
import blob.equalizer3.Band;
import blob.equalizer3.EqualizerSettings;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.ParametricBand;
import blob.mixer19.ParameterOption;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.param4.Parameter2;
import blob.prefixes.ParamLabeler;
import blob.socket.DeviceStrings;

import java.util.ArrayList;

/**
 * Builds the sidechain of a CompressorModel dynamics section from the four texts of a
 * DeviceStrings.TextProvider: the source, kept as channel text ("" for the strip itself) and read
 * as a channel index through ParamLabeler, the filter's on switch, and its low cut and high cut
 * frequencies on the "sclo" and "schi" curves.
 */
public final class SidechainBuilder extends FactoryChannel<SidechainBuilder.SidechainSource, CompressorModel> {

	public final DeviceStrings.TextProvider keys;

	public SidechainBuilder(CompressorModel strip, DeviceStrings.TextProvider keys) {
		super(strip);
		this.keys = keys;
	}

	public final SidechainSource build() {
		SidechainSource sidechain = new SidechainSource(curves.defaultEnvelope, factory.output, session);
		Slot<String> source = bindString(keys.getTitle(), "");
		sidechain.setSource(new ParamLabeler(source, session.model, sidechain));
		EqualizerSettings filters = new EqualizerSettings();
		filters.setEnabled(bindBoolean(keys.getSubtitle(), false));
		ParametricBand lowcut = new ParametricBand.NamedBand(0, sidechain, "Lowcut", "LC");
		lowcut.setFreq(bindFloat(keys.getFooter(), curves.getCurve("sclo")));
		ParametricBand highcut = new ParametricBand.NamedBand(1, sidechain, "Highcut", "HC");
		highcut.setFreq(bindFloat(keys.getHint(), curves.getCurve("schi")));
		// The array order matches the indices given to each band.
		filters.setBands(new Band[] {lowcut, highcut});
		sidechain.setFilters(filters);
		return sidechain;
	}

	/**
	 * Sidechain whose sources are the host module, tagged -1 as ParamLabeler reads empty text, then
	 * every other enabled module of the buses that ParamLabeler reads channel text for.
	 */
	public static final class SidechainSource extends SidechainRouter {
		public final ProcessorModule host;
		public final MixerBase<?> mixer;

		public SidechainSource(GainCalculator calculator, ProcessorModule host, MixerBase<?> mixer) {
			super(calculator);
			this.host = host;
			this.mixer = mixer;
		}

		@Override
		public final Holder<ParameterOption>[] getParameterDescriptors() {
			MixerModel model = mixer.model;
			Bus[] buses = {model.inputBus, model.fxReturnBus, model.mixBus, model.groupBus,
				model.fxSendBus, model.matrixBus, model.mainBus};
			ArrayList data = new ArrayList<>(mixer.channels.length);
			data.add(Holder.withCode(-1, host));
			for (Bus bus : buses) {
				for (ProcessorModule module : mixer.getChannelsOf(bus)) {
					if (module != host && module.enabled)
						data.add(Holder.withCode(module.channelState.index, module));
				}
			}
			return (Holder[]) data.toArray(new Holder[0]);
		}

		/**
		 * The source options, as ParamLabeler hands them on.
		 */
		public final Parameter2 getParameter() {
			return getLabel();
		}

		/**
		 * Band 0 draws as a low cut, band 1 as a high cut.
		 */
		@Override
		public final int getFilterType(int index, Band band) {
			return index == 0 ? 3 : 2;
		}
	}
}
