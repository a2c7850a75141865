/*
 * Exposes the gain, phantom and solo of the page chosen by an integer slot through three
 * KeyedBindings. The bindings are keyed "6/9/", "6/15/" and "6/16/" plus the session's
 * cachedLevel, and they are put into session.engine. Each time the index changes, all three
 * delegates are repointed to the chosen page and record its index.
 */
package blob.pages;

import blob.mixsession.PreampControl;
import blob.pipeline.SessionPipeline;
import blob.binding7.Callback;
import blob.binding7.Slot;
import java.util.ArrayList;
import java.util.List;

public final class PageSelector extends PreampControl implements Callback<Integer>
{
	public final List<PreampControl>		pages;
	public final KeyedBinding<Float>		zoomState;
	public final KeyedBinding<Boolean>	enabledState;
	public final KeyedBinding<Boolean>	selectedState;

	public PageSelector(SessionPipeline session, Slot slot, ArrayList pages)
	{
		this.pages = pages;
		zoomState = new KeyedBinding<>("6/9/" + session.cachedLevel, session.engine);
		session.engine.put(zoomState);
		enabledState = new KeyedBinding<>("6/15/" + session.cachedLevel, session.engine);
		session.engine.put(enabledState);
		selectedState = new KeyedBinding<>("6/16/" + session.cachedLevel, session.engine);
		session.engine.put(selectedState);
		slot.addListener(this);
		// Runs once with the current index, so the delegates are in place before the bindings are
		// installed as solo, gain and phantom.
		onValueChanged((Integer) slot.get(), null);
		setSolo(selectedState);
		setGain(zoomState);
		setPhantom(enabledState);
	}

	@Override public final void onValueChanged(Integer index, Object source)
	{
		// An out-of-range index leaves the bindings on their previous page, or with null delegates
		// if none was ever chosen.
		if (index >= 0 && index < pages.size())
		{
			PreampControl page = pages.get(index);
			KeyedBinding<Float> dest = zoomState;
			int gainIndex = index;
			dest.delegate = page.gain;
			dest.index = gainIndex;
			KeyedBinding<Boolean> phantomDest = enabledState;
			int phantomIndex = index;
			phantomDest.delegate = page.phantom;
			phantomDest.index = phantomIndex;
			KeyedBinding<Boolean> soloDest = selectedState;
			int soloIndex = index;
			soloDest.delegate = page.getSolo();
			soloDest.index = soloIndex;
		}
	}
}
