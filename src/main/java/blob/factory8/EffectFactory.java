/*
 * Supplies processor views and models to the base processor factory, which is built around a
 * MixerFactory wrapping the given meter view. The mute, decoder, processor and analyzer hooks each
 * return a fixed view type, and createLoader returns null. Gate and compressor sources pick a
 * provider from the unit and the model code. createScaler hands out this package's
 * ProcessorFactory, which adds the de-esser view.
 */
package blob.factory8;

import blob.mixer29.MixerFactory;
import blob.processors.MasterProcessor;
import blob.processors.OutputProcessor;
import blob.chart2.AbstractDiagram;
import blob.descriptor.Descriptor;
import blob.effects10.EffectBase;
import blob.filelibrary.FileLibrary;
import blob.gain2.GainControl;
import blob.uihints.AndroidMeterView;
import blob.mixersetup2.MixerSetupView;
import blob.d5.Holder;
import blob.processor.Loader;
import blob.mixer29.MixerFactory;
import blob.processor.ViewFactory;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;

public class EffectFactory extends blob.processor.ProcessorFactory {
	public EffectFactory(AndroidMeterView mainBridge, Descriptor grid) {
		super(new MixerFactory(mainBridge), grid);
	}

	@Override public final Loader createLoader() { return null; }

	@Override public final EffectBase createMuteProcessor(ActivityNavigator context) {
		return new OutputProcessor(context);
	}

	@Override public final EffectBase createDecoder(ActivityNavigator context) {
		return new MasterProcessor(context);
	}

	@Override public AbstractDiagram createProcessor(ActivityNavigator context, boolean processingEnabled, int unit) {
		return new GainControl(context, processingEnabled);
	}

	@Override public FileLibrary createAnalyzer(ActivityNavigator context) {
		return new MixerSetupView(context, 1);
	}

	@Override public final ListenableModel createGateSource(Holder<String> params, int unit) {
		// A non-zero unit is delegated to createGatedSource under the name gate, and unit 0 gets a
		// GateProvider.
		if (unit!=0) return createGatedSource(unit, "gate", params);
		return new GateProvider(params);
	}

	@Override public ListenableModel createCompSource(Holder<String> params, int unit) {
		// Codes 4 and 5 are checked before the unit, so they return their fixed providers for any
		// unit. Otherwise a non-zero unit goes to createLabeledSource. For unit 0, code 3 gives a
		// CompProvider and code 1 gives a DefaultProvider.
		int modelId = params.code;
		if (modelId == 4)
			return new Fx16tProvider("ah_fx_16t_sm");
		if (modelId == 5)
			return new Fx16vuProvider("ah_fx_16vu_sm");
		if (unit!=0) return createLabeledSource(unit, "comp", params);
		return (modelId>1) ? new CompProvider(params) : new DefaultProvider(params);
	}

	@Override public final ViewFactory createScaler() {
		return new ProcessorFactory();
	}
}
