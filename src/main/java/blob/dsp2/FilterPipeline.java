/*
 * Builds the rack parts of one channel strip on top of BaseEqualizerBuilder. It gives each band
 * control a RackParamSender and attaches a ChannelSend to the band layout, which createPostFader
 * reuses. createMidEq builds a RackValueModule from two resolver nodes. createFilter turns on send
 * flags from entries 1 and 0. When built, it adds a de-essing limiter if entry 100 is present,
 * otherwise a plain limiter if entry 101 is; with both, only the de-esser branch runs.
 */
package blob.dsp2;

import blob.send.ChannelSend;
import blob.constants.BaseEnums;
import blob.constants.DerivedEnums;
import blob.constants.SecondaryEnums;
import blob.constants.TextureEnums;
import blob.dynamics2.Compressor;
import blob.dynamics2.Gate;
import blob.strip6.BaseEqualizerBuilder;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.IndexedEqualizer;
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.module.ProcessorModule;
import blob.ahnet2.AhnetNodeBuilder;
import blob.dynamics16.ProcessorBuilder;
import blob.rack2.RackParamSender;
import blob.rack2.RackValueModule;
import blob.rack2.SendModule;
import blob.routing21.Dispatcher;
import blob.params.SidechainSource;
import blob.strings.StringDecoder;
import blob.strips4.StripBuilder;

public final class FilterPipeline extends BaseEqualizerBuilder
{
	public FilterPipeline(StripBuilder strip, Bus bus, Dispatcher connections)
	{
		super(strip, bus, connections);
	}

	public FilterPipeline()
	{
		super(null, null, null);
		throw null;
	}

	@Override
	public final ProcessorBuilder<?> createBandControl(String id)
	{
		return new RackParamSender(this, id);
	}

	@Override
	public final Gate buildBandLayout()
	{
		// The base builder may return null; a ChannelSend is only attached to a real layout, and
		// null is passed on.
		final Gate layout = super.buildBandLayout();

		if (layout != null)
			layout.settings = new ChannelSend();

		return layout;
	}

	@Override
	public final IndexedEqualizer createMidEq()
	{
		int band = this.index;
		int scope = this.position;
		final AhnetNodeBuilder resolver = this.resolver;
		final Bus bus = this.location;
		// Both nodes are keyed by the strip's bus, index and position; without the generic node no
		// mid EQ is built and null is returned.
		TextureEnums data = (TextureEnums)resolver.createGenericNode(bus, band, scope);

		if (data == null)
			return null;

		SidechainSource source = (SidechainSource)resolver.createCustomNode(bus, this.index, this.position);

		return new RackValueModule(this, data, source);
	}

	@Override
	public final void onBuilt(final ProcessorModule module)
	{
		// DE-ESSER CONFIGURE
		if (this.hasEntry(100))
		{
			final AhnetNodeBuilder resolver = this.resolver;
			
			// Node names join decoded parts with the raw strip index; each lookup is keyed by that
			// name and position, with a fresh enums object passed in as the default.
			final DerivedEnums params = (DerivedEnums)resolver.getOrCreateIndexedNode(AhnetNodeBuilder.buildName(StringDecoder.decode(-19638803376336L),StringDecoder.decode(-19707522853072L),this.index,StringDecoder.decode(-19771947362512L)),this.position, new DerivedEnums());
			final SecondaryEnums output = (SecondaryEnums)resolver.getOrCreateIndexedNode(AhnetNodeBuilder.buildName(StringDecoder.decode(-19840666839248L),StringDecoder.decode(-19909386315984L),this.index,StringDecoder.decode(-19973810825424L)),this.position, new SecondaryEnums());
			final DeEssStage stage = new DeEssStage(this, params, output);
			// DeEssStage.build returns the limiter; the de-esser stays reachable only through the
			// mode listener it registered.
			final Compressor c = stage.build();

			// The compressor goes into the output module's root container, the same container
			// DeEssToggleListener later searches by the LIMITER key.
			this.output.rootNode.addContainerChild(c, false);
		}

		// LIMITER CONFIGURE
		else if (this.hasEntry(101))
		{
			final AhnetNodeBuilder resolver = this.resolver;
			
			// Unlike the de-esser branch, these names use resolver.getChannelIndex(location,
			// index) rather than the raw strip index.
			final BaseEnums params = (BaseEnums)resolver.getOrCreateIndexedNode(AhnetNodeBuilder.buildName(StringDecoder.decode(-20042530302160L),StringDecoder.decode(-20085479975120L),resolver.getChannelIndex(this.location, this.index),StringDecoder.decode(-20141314549968L)),this.position, new BaseEnums());
			final SecondaryEnums output = (SecondaryEnums)resolver.getOrCreateIndexedNode(AhnetNodeBuilder.buildName(StringDecoder.decode(-20210034026704L),StringDecoder.decode(-20295933372624L),resolver.getChannelIndex(this.location, this.index),StringDecoder.decode(-20351767947472L)),this.position, new SecondaryEnums());
			final LimiterStage stage = new LimiterStage(this, params, output);
			final Compressor c = stage.build();

			this.output.rootNode.addContainerChild(c, false);
		}
	}

	@Override
	public final EqualizerBase createPostFader()
	{
		// Shares buildBandLayout, so the post-fader layout also gets a ChannelSend or is null.
		return this.buildBandLayout();
	}

	@Override
	public final TrackBuilder<?> createFilter()
	{
		// The two entry checks are independent: entry 1 sets fixedLayout and entry 0 sets
		// routeSends, and both may be set.
		TrackBuilder<?> send = new SendModule(this);

		if (this.hasEntry(1))
			send.fixedLayout = true;
			
		if (this.hasEntry(0))
			send.routeSends = true;

		return send;
	}
}
