package blob.surface;

/*
 * Code of another version that the shrinker had merged into MixerStateHandler and that nothing
 * selects. Every creator of MixerStateHandler passes a constant kind, 0 to 11 (ChannelControls,
 * SceneBank, ReGainRegistry, UsbPlayer, ShowActionBase, UsbMultitrackPlayer, AmmModule,
 * PresetStore, ChannelLinks, RackValueModule, ImageSelector, ChannelModule), and each of these
 * kinds has its own case, so the default body below (a MixService with state/section members that
 * MixService does not have) is never reached. It stays out of the build (README).
 */
final class MixerStateHandlerOtherVersions {
	Object target;

	// MixerStateHandler.onValueChanged(arg1, arg2), switch (this.kind):
	void run(int kind, Object arg1, Object arg2) {
        switch (kind) {
	        default: {
	        	blob.notify.MixService channelStrip = (blob.notify.MixService) this.target;
	        	Integer value = (Integer) arg1;
	            // Only -2 on a channel strip that is not busy resets the section to -1 and shows
	            // the pro-only dialog.
	            if (value.intValue() == -2 && !channelStrip.state.isBusy()) {
	                blob.pref.ValueHolder section = channelStrip.section.valueHolder;
	                section.transfer(-1, arg2, section);

	                blob.session.Dialogs.showProOnly();
	            }
	        }
        }
	}
}
