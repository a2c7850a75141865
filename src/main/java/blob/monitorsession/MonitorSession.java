package blob.monitorsession;

import blob.compact.CompactMixerBase;
import blob.ju.MixerConnection;
import blob.net.Binding;
import blob.control.ControlSink;
import blob.dump.DumpParser;
import blob.siexp.SiExp2Device;
import blob.util2.Supplier;
import blob.mixer6.MixerModel;
import blob.am.SiCompModule;
import blob.signals.Signal;
import blob.strips2.StripFactory;
import blob.strips4.ChannelStrip;
import blob.strips4.StripProvider;
import blob.control.ViewFactory;

/**
 * Compact mixer session whose model and expansion are each a separate new SiCompModule instance.
 */
public final class MonitorSession extends CompactMixerBase
{
	@Override
	public final StripProvider createStripProvider(MixerConnection routing)
	{
		StripFactory factory = new StripFactory(this, routing);
		// The factory is attached to the session before it is returned, so the session already
		// knows it when the caller gets it.
		this.attachStripProvider(factory);
		return factory;
	}


	@Override
	public final SiExp2Device createExpansion()
	{ return new SiCompModule(); }

	@Override
	public final Supplier.Mapper<Signal, ChannelStrip<?>> createViewMapper()
	{ return new ViewFactory(6); }


	@Override
	public final MixerModel createModel()
	{ return new SiCompModule(); }


	@Override
	public final ControlSink createControlSink()
	{ return new DumpParser(this); }


	public MonitorSession(Binding context)
	{ super(context); }
}
