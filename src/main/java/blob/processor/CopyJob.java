/*
 * Bundles the pieces of one channel copy: the source mixer, the copy sink, the navigator used for
 * dialogs, and a ScopeBinder built from the app config.
 */
package blob.processor;

import blob.annotation.Marker;
import blob.uihints.AndroidMeterView;
import blob.scope.ScopeBinder;
import blob.copy.CopyProvider;
import blob.notify.MixService;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;

public final class CopyJob
{
	public final MixerBase<?> source;
	public final CopyProvider sink;
	@Marker
	public final ActivityNavigator context;
	public final ScopeBinder buffer;

	public CopyJob(ActivityNavigator context, CopyProvider sink, MixerBase<?> source) {
		this.source = source;
		this.sink = sink;
		this.context = context;

		// The navigator must carry a non-null app, or the field reads below throw
		// NullPointerException.
		AndroidMeterView app = context.app;
		// Checked cast; the result itself is not needed here
		AbstractMixerScreen screen = app.context;
		MixService config = app.config;

		// The buffer is built once, from the config's bufferSetting as it stands when the job is
		// created.
		this.buffer = new ScopeBinder(config.bufferSetting);
	}
}
