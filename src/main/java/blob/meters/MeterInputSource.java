/*
 * Binds the current session's meter peak and solo-follow settings, and maps tab positions onto
 * channel reference codes while skipping the position equal to the layout type.
 */
package blob.meters;

import blob.bindings.SourceBinding;
import blob.mixer19.ParameterOption;
import blob.mixsession.MixerBase;
import blob.mixsession.ToggleSettings;
import blob.d5.Holder;
import blob.notify.MixService;
import blob.binding7.Slot;

public final class MeterInputSource extends SourceBinding {
public MixerBase<?> backend;
public ToggleSettings levelSource;



public MeterInputSource(final MixService host){
	super(host);
}
@Override
public final void attach() {
levelSource=(this.backend= this.host.currentSession).settingFlags;
super.attach();
}



@Override
public final Slot<Integer> createLower() {
return levelSource.getMeterPeak();
}

@Override
public final Slot<Boolean> createActive() {
return null;
}

@Override
public final Slot<Boolean> createEnabled() {
return levelSource.getSoloFollow();
}

@Override
public final int toLower(final int tabIndex) {
// Always 0, whatever the tab.
return 0;
}

/**
 * The tab equal to layout.type maps to -1, as does a tab whose shifted position falls past the
 * references. Example with type 3: tab 2 gives channelRefs[2].code and tab 5 gives
 * channelRefs[4].code.
 */
@Override
public final int toUpper(final int tabIndex) {
final MixerBase<?> be;
final int chid;
final Holder<ParameterOption>[] ref;
if (tabIndex==(chid=(be=backend).model.layout.type)) {
	return -1;
}
else {
	ref=be.channelRefs;
	if (tabIndex > chid) {
		// positions after the skipped one are shifted down by one
		final int chm1;
		if ((chm1=tabIndex-1) >= ref.length) {
			return -1;
		}
		return ref[chm1].code;
	}
	else {
		return ref[tabIndex].code;
	}
}
}
}
