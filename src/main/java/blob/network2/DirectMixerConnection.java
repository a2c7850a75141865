package blob.network2;

import blob.devson.DevsonObject;
import blob.net.Endpoint;
import blob.net3.MulticastTransport;
import blob.net3.NetException;
import blob.network6.AddressHolder;
import blob.network6.ResultHandler;

import java.net.SocketException;

/**
 * Talks to one mixer through receiver and registers itself as that receiver's connection handler.
 */
public abstract class DirectMixerConnection extends NetworkMixerClient implements ResultHandler
{
	public final PacketReceiver receiver;
	public final MulticastTransport transport;
	public boolean discovering, started = false;

	public DirectMixerConnection(DevsonObject settings, PacketReceiver osc)
	{
		super(settings);

		receiver = osc;
		transport = osc.transport;
		osc.connectionHandler = this;
	}

	@Override
	public final void openSocket(AddressHolder addressHolder) throws NetException
	{
		// Connecting to a given address ends discovery mode.
		discovering = started = false;
		receiver.targetAddress = addressHolder.address;
		// The target is set, so connect ignores its argument and connects straight to that
		// address.
		receiver.connect(null);
	}

	@Override
	public final void startSession() throws NetException
	{
		discovering = true;

		NetworkSession<?> ctrl = receiver;

		// A null target makes connect use the interface broadcast address, which is null when no
		// adapter matches.
		ctrl.targetAddress = null;

		try
		{
			ctrl.connect(getInterfaceAddress());
		}
		catch(NetException | SocketException ex)
		{
			throw new NetException(ex);
		}
	}

	@Override
	public final void initModels()
	{
		receiver.shutdown();
	}

	@Override
	public final void stopSession()
	{
		// Unlike initModels and closeSession, this also stops the shared transport.
		receiver.shutdown();
		transport.stop();
	}

	@Override
	public final void closeSession()
	{
		receiver.shutdown();
	}
}
