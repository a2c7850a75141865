/*
 * Assembles a ChannelStrip from preferences keyed by names taken from the view's delegate text
 * table. createTrack binds the main fader, the on switch and an optional hidden mute value, then
 * pan when the layout is fixed and stereo/mute switches when sends are routed. Send faders come
 * from at most one of two branches. Route id 4 gives one fader per mix bus plus one per FX send,
 * route id 7 gives one per matrix bus, and a view with neither gets an empty sends array.
 */
package blob.strip4;

import blob.grouping.BalanceControl;
import blob.grouping.BooleanMajority;
import blob.binding4.DebouncedCounter;
import blob.gradient.GradientPaint;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendFader;
import blob.mixer15.SendTrack;
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.binding7.Slot;
import blob.params.GainParamSet;
import blob.text2.TextTable;
import blob.tree.TreeNode;
import blob.view2.ViewBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a channel strip with its fader, pan, mute and send faders.
 */
public final class ChannelStripBuilder
	extends TrackBuilder<ViewBase<?, ?>>
{
	public final GainParamSet mixerState;
	public final TextTable settings;
	public final int channelIndex;

	public ChannelStripBuilder (ViewBase<?, ?> p, int channelIndex)
	{
		super(p, 0);
		resolveParams=false;
		settings=p.delegate;
		// Throws a ClassCastException if the view's mixer is not a GainParamSet.
		mixerState=(GainParamSet) p.mixer;
		this.channelIndex=channelIndex;
	}

	@Override
	public final ChannelStrip createTrack ()
	{
		final ChannelStrip strip=new ChannelStrip();
		final TextTable settings=this.settings;
		// The fader defaults to -8832 on decayCurve (the level curve), the same default as the mix send levels.
		Slot<Float> faderTape=prefs.scopedFloatPref(settings.getSubtitle(), -8832f, mixerState.decayCurve);

		strip.setFader(faderTape);
		// Scoped float prefs are put into the registry right after creation; the same create,
		// bind, register order repeats for every scoped level below.
		registry.put(faderTape);
		Slot<Boolean> powerSwitch=bindBoolean(settings.getFallback(), false);
		String mute=settings.getFilter();

		// A null filter key means no mute gate node; when the key is present, the node is named
		// ms, hidden and locked.
		if(mute!=null) {
			TreeNode muteGate=strip.bindValue("ms", bindInt(mute, 0, null));

			muteGate.setVisible(false);
			muteGate.setLocked();
		}
		strip.setOn(powerSwitch);
		// Pan exists only for a fixed layout and defaults to 45 on tuneCurve (the pan curve).
		if(fixedLayout) {
			Slot<Float> pan=prefs.scopedFloatPref(settings.getSource(), 45f, mixerState.tuneCurve);
			strip.setPan(pan);
			registry.put(pan);
		}
		if(routeSends) {
			Slot<Boolean> stereoSwitch=bindBoolean(settings.getNote(), true);
			strip.setStereo(stereoSwitch);
			Slot<Boolean> muteValue=bindBoolean(settings.getVersion(), false);
			strip.setMute(muteValue);
		}
		final List<SendTrack> faders=new ArrayList<SendTrack>();
		final ViewBase p=(ViewBase<?, ?>) factory;

		// Mix bus and FX sends:
		if(p.location.containsRouteId(4)) {
			final Bus matrixPoints=mixer.model.mixBus;
			final int matrixCount=matrixPoints.count;
			final int topBus=matrixPoints.offset;

			for(int i=0;i<matrixCount;i++) {
				// Each send carries the absolute channel index of its bus; for example, offset 8
				// with i equal to 2 gives 10.
				final SendFader fader=new SpacerSection(topBus+i);
				Slot<Float> levelTape=prefs.scopedFloatPref(settings.getEntry(i), -8832f, mixerState.decayCurve);
				fader.setLevel(levelTape);
				registry.put(levelTape);
				Slot<Boolean> worldValue=bindBoolean(settings.getSpan(i, 0), false);
				fader.setOn(worldValue);
				faders.add(fader);
				String panSettings=settings.getLabel(i);
				if(panSettings!=null) {
					Slot<Float> panParam=bindFloat(panSettings, mixerState.tuneCurve);
					fader.setPan(panParam);
				}
			}
			final int fxDestCount=mixer.model.fxSendBus.count;
			for(int i=0;i<fxDestCount;i++) {
				// FX sends are numbered negatively: -1 for the first, -2 for the second.
				final SendTrack fader=new SendTrack(-1-i);

				// Entry and span keys continue after the mix sends: with 6 mix buses, the first FX
				// send reads entry 6 and span 6. Its level uses levelCurve2 instead of decayCurve.
				Slot<Float> levelTape=prefs.scopedFloatPref(settings.getEntry(matrixCount+i), -8832f, mixerState.levelCurve2);
				fader.setLevel(levelTape);
				registry.put(levelTape);
				Slot<Boolean> playValue=bindBoolean(settings.getSpan(matrixCount+i, 0), false);
				fader.setOn(playValue);
				faders.add(fader);
			}
		}
		else if(p.location.containsRouteId(7)) {
			final Bus matrixPoints=mixer.model.matrixBus;
			final int matrixCount=matrixPoints.count;
			final int topBus=matrixPoints.offset;

			for(int i=0;i<matrixCount;i++) {
				// channelIndex acts as the second key index in the mono case, in the slot that
				// sides 0 and 1 fill in the stereo case.
				final SendFader fader=new SpacerSection(topBus+i);

				// Stereo matrix buses merge both sides into one fader: the two trims become a
				// balance control that drives pan and, through a GradientPaint, level, and the two
				// on flags feed a BooleanMajority.
				if(matrixPoints.stereo) {
					final Slot<Float> trim1=bindFloat(settings.getRange(i, 0), mixerState.decayCurve);
					final Slot<Float> trim2=bindFloat(settings.getRange(i, 1), mixerState.decayCurve);
					final Slot<Boolean> mute1=bindBoolean(settings.getSpan(i, 0), false);
					final Slot<Boolean> mute2=bindBoolean(settings.getSpan(i, 1), false);
					BooleanMajority muteAll=new BooleanMajority();

					muteAll.addObserver(mute1);
					muteAll.addObserver(mute2);
					fader.setOn(muteAll);
					BalanceControl balance=new BalanceControl(
						new DebouncedCounter<Float>(trim1),
						new DebouncedCounter<Float>(trim2));

					fader.setPan(balance);
					fader.setLevel(new GradientPaint(balance));
					faders.add(fader);
				}
				else {
					// One fader for the selected side
					fader.setLevel(bindFloat(settings.getRange(i, channelIndex), mixerState.decayCurve));
					fader.setOn(bindBoolean(settings.getSpan(i, channelIndex), false));
					faders.add(fader);
				}
			}
		}
		// An empty list gives a zero-length array, not null.
		strip.sends=faders.toArray(new SendTrack[0]);
		return strip;
	}
}
