/*
 * Builds a channel strip for an AuxModule whose settings hold only a name and an integer mode
 * slot, "cc". Both slots come from the session's data source and are registered with its
 * scheduler. Changes to "cc" go to a ModeListener that sets or clears the output module's sendBus.
 * The filter stage is a ChannelSeriesBuilder and the other section factories return null. onBuilt
 * does nothing.
 */
package blob.pageview;

import blob.auxbus.AuxModule;
import blob.auxmonitor.AuxSourceNames;
import blob.param.curve.ParamCurveSet;
import blob.dynamics2.DelaySection;
import blob.dispatch2.Registry;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.equalizer3.Equalizer;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.PreFilterSection;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.pref.DefaultingValue;
import blob.pref.PrefFactory;
import blob.builders.ChannelSeriesBuilder;
import blob.binding7.Slot;
import blob.strings.StringDecoder;
import blob.strips4.ChannelStrip;
import blob.surface.PaflFactory;

public final class PageView extends ChannelStrip<AuxModule>
{
	public final AuxSourceNames toolbar;

	public PageView(PageViewProvider n, Bus bus, PaflFactory t)
	{
		super(n, bus, null);
		// Created after the superclass constructor has run; createSettings reads it for the name
		// and base path.
		this.toolbar = new AuxSourceNames(this, session);
	}

	@Override public final ChannelSection createSettings()
	{
		MixerBase n = session;
		ParamCurveSet routing = n.routing;
		Registry notifier = n.scheduler;
		PrefFactory source = n.dataSource;
		ChannelSection p = new ChannelSection();
		AuxSourceNames sem = toolbar;
		// Text slot named by the toolbar, starting empty, limited by the shared 20-length
		// validator.
		Slot name = source.createText(sem.name(), "", PageViewModel.defaultLimit);
		// Registered before binding, like the "cc" slot below.
		notifier.put(name);
		// The name slot is wrapped together with describe() and false.
		p.setName(new DefaultingValue<>(name, describe(), false));
		// Integer slot under the toolbar's base path with default 1.
		Slot<Integer> cc = source.createInt(sem.basePath().concat(StringDecoder.decode(-24182878775504L)), 1, null);
		notifier.put(cc);
		p.bindValue("cc", cc).setEnabled(true);
		// The listener holds output, so mode changes rewrite that module's sendBus.
		cc.addListener(new PageViewModel.ModeListener(output));
		return p;
	}

	@Override public final MuteGroups createGroups()
	{
		return null;
	}

	@Override public final PreFilterSection createPreampSource()
	{
		return null;
	}

	@Override public final Equalizer createPan()
	{
		return null;
	}

	@Override public final EqualizerModel createBusSlot()
	{
		return null;
	}

	@Override public final TrackBuilder<?> createFilter()
	{
		return new ChannelSeriesBuilder(this, 1);
	}

	@Override public final Compressor createDynamics()
	{
		return null;
	}

	@Override public final DelaySection createDelay()
	{
		return null;
	}

	@Override public final EqualizerBase createPostFader()
	{
		return null;
	}

	@Override public final Slot<Boolean> createBypass()
	{
		return null;
	}

	@Override public final void onBuilt(ProcessorModule track)
	{}
}
