/*
 * Processor factory built on a ViewModelWrapper around the meter view and a FollowSoloMode. It
 * makes GainProcessor decoders and returns no loader.
 */
package blob.factory6;

import blob.d5.Holder;
import blob.effects10.EffectBase;
import blob.uihints.AndroidMeterView;
import blob.gainmix.ViewModelWrapper;
import blob.gain.GainProcessor;
import blob.bandeditor.ListenableModel;
import blob.processor.Loader;
import blob.processor.ProcessorFactory;
import blob.modes.FollowSoloMode;
import blob.screen.ActivityNavigator;

public class ScreenFactory extends ProcessorFactory {

	/**
	 * Creates a new factory with the specified mixer provider.
	 * @param mixerProvider the mixer provider
	 */
	public ScreenFactory(AndroidMeterView mixerProvider) {
		super(new ViewModelWrapper(mixerProvider),
				new FollowSoloMode());
	}

	@Override
	public EffectBase createDecoder(ActivityNavigator context) {
		return new GainProcessor(context, 1);
	}

	@Override
	public final ListenableModel createGateSource(Holder<String> holder, int flags) {
		// Nonzero flags go to the inherited gated source. With flags 0, holder code 1 gives an
		// empty page source and any other code gives a wrapped one.
		if (flags != 0)
			return createGatedSource(flags, "gate", holder);
		return holder.code == 1 ? new EmptyPageSource(null) :
				new WrappedPageSource(holder);
	}

	@Override
	public final Loader createLoader() {
		return null;
	}
}
