/*
 * Binds the current session's meter level and fader-follow settings, and translates between tab
 * positions and channel indices.
 */
package blob.meters;

import blob.bindings.LevelBinding;
import blob.mixsession.MixerBase;
import blob.mixsession.ToggleSettings;
import blob.module.ProcessorModule;
import blob.notify.MixService;
import blob.binding7.Slot;

public final class MeterBankSource extends LevelBinding {
public MixerBase<?> backend;
public ToggleSettings levelSource;

public MeterBankSource(final MixService host){
	super(host);
}
@Override
public final void attach() {
// The session and its flags are stored before super.attach() because the create methods below read
// levelSource.
levelSource=(this.backend= this.host.currentSession).settingFlags;
super.attach();
}



@Override
public final Slot<Integer> createLower() {
return levelSource.getMeterLevel();
}

@Override
public final Slot<Boolean> createActive() {
return null;
}

@Override
public final Slot<Boolean> createEnabled() {
return levelSource.getFadersFollow();
}

@Override
public final int toLower(final int tabIndex) {
return backend.channels[tabIndex].channelState.index;
}

/**
 * Reverses toLower by a linear search over the channels. Example: if channels[2] has index 7,
 * toUpper(7) is 2 and toLower(2) is 7; an index no channel carries yields 0, the same as position
 * 0.
 */
@Override
public final int toUpper(final int tabIndex) {
int i;
final ProcessorModule[] channels;
channels=backend.channels;
i=0;
for(;;i++) {
	if(i>=channels.length){
		return 0;
	}
	if (tabIndex==channels[i].channelState.index) {
		return i;
	}
}
}
}
