package blob.channels3;

import blob.remote2.TaggedCallback;
import blob.choice.OptionSet;
import blob.datamodel.SettingKey;
import blob.engine.MixerEngine;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.sends.SendSection;
import blob.mixer15.SendTrack;
import blob.binding7.Callback;
import blob.presetgrid.TaskRunner2;

public final class MatrixModeSection extends SendSection implements Callback
{
	/**
	 * SourceSelectSection looks this key up in the module settings.
	 */
	public static final SettingKey<Boolean> MATRIX_MODE = SettingKey.of("matrixMode");

	public final ProcessorModule module;

	public final MixerEngine mixer;


	public MatrixModeSection(ProcessorModule module, MixerEngine mixer)
	{
		this.module = module;
		this.mixer = mixer;
	}

	@Override
	public final OptionSet<SendTrack>[] createSendOptions(MixerBase<?> session)
	{
		// Send option changes report back through this section under tag 27.
		return buildSendOptions(session, new TaggedCallback(27, this));
	}

	@Override
	public final void onValueChanged(Object on, Object reader)
	{
		Boolean enabled = (Boolean) on;

		// Work is posted to the controller's task queue instead of being done in the listener.
		this.mixer.controller.taskQueue.post(
				new TaskRunner2(
						7, this, enabled ) );
	}
}
