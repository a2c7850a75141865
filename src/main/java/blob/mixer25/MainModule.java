package blob.mixer25;

import blob.effects10.EffectBase;
import blob.uihints.AndroidMeterView;

public final class MainModule extends ProcessorModule {
	
	public MainModule(AndroidMeterView view, int index, int selected) {
		super(view, index, selected);
	}

	@Override
	public final EffectBase createModel() {
		// The panel comes from the host's engine (its main/LR panel). The cast requires the host to be
		// an AbstractMixerScreen.
		return ((blob.mixer28.AbstractMixerScreen) context).engine.createMuteProcessor(app);
	}

	@Override
	public final int getChannelType() {
		return 256;
	}

	@Override
	public final String getTitle() {
		return "Main";
	}

}
