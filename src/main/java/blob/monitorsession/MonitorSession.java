/*
 * Session whose factory methods each return a new object. New SiCompModule instances serve as both
 * the session state and the model. It also supplies a StripFactory that is passed to initChannels
 * before it is returned, a ViewFactory cache built with 6, and a DumpParser as the processor.
 */
package blob.monitorsession;

import blob.session3.SessionModel;
import blob.ju.MixerConnection;
import blob.net.Binding;
import blob.control.ControlSink;
import blob.dump.DumpParser;
import blob.siexp.SiExp2Device;
import blob.util2.Supplier;
import blob.mixer6.MixerModel;
import blob.am.SiCompModule;
import blob.siseries.InstructionDecoder;
import blob.strips2.StripFactory;
import blob.strips4.ChannelStrip;
import blob.strips4.StripProvider;
import blob.registry.ViewFactory;

public final class MonitorSession extends SessionModel
{
	@Override
	public final StripProvider createStripFactory(MixerConnection routing)
	{
		StripFactory factory = new StripFactory(this, routing);
		// Channels are set up from the factory before the factory is handed back to the caller.
		this.initChannels(factory);
		return factory;
	}


	@Override
	public final SiExp2Device createSessionState()
	{ return new SiCompModule(); }

	@Override
	public final Supplier.Mapper<InstructionDecoder, ChannelStrip<?>> createCache()
	{ return new ViewFactory(6); }


	@Override
	public final MixerModel createModel()
	{ return new SiCompModule(); }


	@Override
	public final ControlSink createProcessor()
	{ return new DumpParser(this); }


	public MonitorSession(Binding context)
	{ super(context); }
}
