/*
 * Builds a channel strip whose prefs are keyed by strings from the view's TextTable. It sets up a
 * fader, an on switch, a pan pref when the layout is fixed, two more switches when sends are
 * routed, and one RouteChannel send per mix bus. Sends get level, pan and on prefs only when the
 * factory has entry 4.
 */
package blob.dynamicsstrip;

import blob.mixer15.ChannelStrip;
import blob.mixer15.SendTrack;
import blob.mixer15.TrackBuilder;
import blob.mixer20.BaseChannel;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;
import blob.param.curve.ParamCurveSet;
import blob.text2.TextTable;
import blob.view2.ViewBase;

import java.util.ArrayList;

public final class ChannelParamsFactory extends TrackBuilder<ViewBase<?, ?>>
{
	public final TextTable table;

	public ChannelParamsFactory(final ViewBase<?, ?> channel)
	{
		super(channel, 0);
		this.resolveParams = false;
		this.table = channel.delegate;
	}

	@Override
	public ChannelStrip createTrack()
	{
		final MixerBase<?> mixer = this.factory.session;
		final ChannelStrip strip = new RouteSelectorFactory();
		final TextTable text = this.table;

		final ParamCurveSet routing = this.curves;
		final Slot<Float> faderParam = this.prefs.scopedFloatPref(
				text.getSubtitle(), -8832f, routing.decayCurve);
		strip.setFader(faderParam);
		this.registry.put(faderParam);

		final Slot<Boolean> statusParam = this.boolPref(text.getFallback(), false);
		strip.setOn(statusParam);

		if (this.fixedLayout)
		{
			final Slot<Float> levelParam = this.prefs.defaultFloatPref(text.getSource(), routing.tuneCurve);
			strip.setPan(levelParam);
			this.registry.put(levelParam);
		}

		if (this.routeSends)
		{
			final Slot<Boolean> muteParam = this.boolPref(text.getNote(), true);
			strip.setStereo(muteParam);

			final Slot<Boolean> ganged = this.boolPref(text.getVersion(), false);
			strip.setMute(ganged);
		}

		final ArrayList<SendTrack> sendList = new ArrayList<>();

		if (this.factory.hasEntry(4))
		{
			final BaseChannel mixBus = mixer.model.mixBus;
			final int offset = mixBus.offset;

			// The ids run from offset to offset plus count minus one, so offset 20 and count 16
			// give RouteChannel ids 20 to 35.
			for (int i = 0, c = mixBus.count; i < c; ++i)
			{
				final RouteChannel sendChannel = new RouteChannel(offset + i);

				final Slot<Float> levelParam1 = this.prefs.scopedFloatPref(
						text.getEntry(i), -8832f, routing.decayCurve);
				sendChannel.setLevel(levelParam1);
				this.registry.put(levelParam1);

				final String panId = text.getLabel(i);

				// Pan is optional per send: a null label from the table leaves that send without a
				// pan pref.
				if (panId != null) {
					final Slot<Float> panParam1 = this.prefs.scopedFloatPref(
							panId, -8832f, routing.tuneCurve);
					sendChannel.setPan(panParam1);
					this.registry.put(panParam1);
				}

				final Slot<Boolean> enableParam1 = this.boolPref(
						text.getSpan(i, 0), false);
				sendChannel.setOn(enableParam1);
				sendList.add(sendChannel);
			}
		}
		else
		{
			final BaseChannel mixBus = mixer.model.mixBus;
			final int offset = mixBus.offset;

			// Without entry 4 the same ids are created, but no prefs are attached.
			for (int i = 0, c = mixBus.count; i < c; ++i)
			{
				sendList.add(new RouteChannel(offset + i));
			}
		}

		// Both branches add one send per mix bus in bus order, so the strip always gets count
		// sends.
		strip.sends = sendList.toArray(new SendTrack[0]);

		return strip;
	}
}
