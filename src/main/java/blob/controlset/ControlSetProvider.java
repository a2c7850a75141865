package blob.controlset;

import blob.mixer20.Bus;
import blob.yamaha.tf.TfMixerModel;
import blob.setup.GeneratorSettings;
import blob.paths3.PathBuilder;
import blob.session10.MixerSession;

public final class ControlSetProvider extends GeneratorSettings.GeneratorBuilder<MixerSession>
{

	public ControlSetProvider(MixerSession session, PathBuilder pathBuilder)
	{
		super(session, pathBuilder);
	}

	@Override
	public final Bus[] getBands()
	{
		// Assumes the session is a MixerSession whose model is a TfMixerModel; anything else
		// throws ClassCastException.
		MixerSession session = mixer;
		// A new array on each call, always in the order stereo, stMix, mono mixes, sub.
		return new Bus[]
				{
				((TfMixerModel) session.model).mainBus,
				((TfMixerModel) session.model).stMix,
				((TfMixerModel) session.model).mixBus,
				((TfMixerModel) session.model).sub
		};
	}

}
