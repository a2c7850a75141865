/*
 * Adapts one of two transports to the connection base class. Mode 0 wraps a SocketClient with
 * SocketSettingsSync and an IdleTimer, and mode 1 wraps a MixerClient with MixerParameters and
 * MixerSync. Every overridden method switches on mode and casts handler, model, engine or codec to
 * the matching type, so mode has to agree with how the object was built. onStatus creates the
 * processor model; after that, onPacket routes meter and analyser packets into the model and sends
 * other packets to the settings engine.
 */
package blob.socket;

import blob.network4.Endpoint;
import blob.channel15.ChannelProcessor;
import blob.control.ControlSink;
import blob.connection3.AbstractConnection;
import blob.connection3.StateFlags;
import blob.devson.DevsonObject;
import blob.sync2.SyncController;
import blob.bandeditor.ListenableModel;
import blob.network6.AddressHolder;
import blob.snapshots2.SnapshotList;
import blob.osc2.OscHandler;
import blob.value.TypedValue;
import blob.dl32s.MixerClient;
import blob.dl32s.MixerParameters;
import blob.mixerlink.MixerSync;
import java.net.InetAddress;

public final class ConnectionHandler extends AbstractConnection implements OscHandler
{
	public ListenableModel model;
	
	/**
	 * Set by the constructor that was used: 0 for the socket transport, 1 for the mixer transport.
	 */
	public final int mode;
	
	public final SyncController codec;
	
	
	public ConnectionHandler(SocketClient client)
	{
		super(client);
		mode = 0;
		this.engine = new SocketSettingsSync();
		this.codec = new IdleTimer(client);
	}
	
	public ConnectionHandler(MixerClient client)
	{
		super(client);
		mode = 1;
		this.engine = new MixerParameters();
		// The client reports packets and events straight back to this handler.
		client.handler = this;
		client.listener = this;
		codec = new MixerSync(client, (MixerParameters) engine);
	}
	
	
	
	@Override
	public final AddressHolder getSink()
	{
		switch(mode)
		{
			case 0:
				return ((SocketClient) handler).address;
			default:
				return new AddressHolder(((MixerClient) handler).transport.getRemoteAddress());
		}
	}
	
	@Override
	public final ControlSink getStore()
	{
		switch(mode)
		{
			case 0:
				// Returns null until onStatus has set model.
				return (ParamCodec) this.model;
			default:
				return (ChannelProcessor)this.model;
		}
		
	}
	
	
	
	@Override
	public final void handlePacket(byte[] blob)
	{
		switch(mode)
		{
			case 0:
				receiveBytes(blob);
				break;
			default:
				((MixerClient)this.handler).send(blob);
				break;
		}
		
	}
	
	private void receiveBytes(byte[] blob) { }
	
	@Override
	public void onPacket(TypedValue blob, InetAddress host)
	{
		try
		{
			// VU and RTA packets carry their payload in the first child. An empty child array
			// throws; the exception is printed, and the packet then falls through to the default
			// handler.
			if("VU".equals(blob.name))
			{
				((ParamCodec) model).loadParams((DevsonObject) blob.children[0]);
				return;
			}
			else if("RTA".equals(blob.name))
			{
				((ParamCodec) model).applyRta((DevsonObject) blob.children[0]);
				return;
			}
		}
		catch(IndexOutOfBoundsException e)
		{
			e.printStackTrace();
		}
		
		// Default handler...
		((SocketSettingsSync) engine).resolve(blob);
	}
	
	
	
	@Override
	public final SyncController getTimer()
	{
		switch(mode)
		{
			case 0:
				return (IdleTimer) codec;
			default:
				return (MixerSync) codec;
		}
	}
	
	
	@Override
	public final void onStatus(final StateFlags flags)
	{
		switch(mode)
		{
			case 0:
				super.onStatus(flags);
				// In mode 0 the model is created after the base status handling, and the socket
				// listeners are then pointed at this handler.
				this.model = (ParamCodec) host.createProcessor();
				SocketClient session = (SocketClient) handler;
				session.listener = this;
				((blob.network4.Endpoint<SocketClient>) session).listener = this;
				break;
			default:
				this.model = (ChannelProcessor)host.createProcessor();
				((MixerSync)codec).host = host;
				((MixerSync)codec).snapshots = (SnapshotList) host.sends;
				((MixerSync)codec).inactive = !flags.active;
				super.onStatus(flags);
		}
		
	}
	
	@Override
	public void onHeartbeatTimeout(Endpoint sink)
	{
		switch(mode)
		{
			case 1:
				MixerClient session = (MixerClient) sink;
				// Mode 1 reports a heartbeat timeout and a plain timeout the same way.
				fireHeartbeatTimeout("Connection timeout", true);
				break;
			default:
				super.onHeartbeatTimeout(sink);
		}
	}
	
	@Override
	public void onTimeout(Endpoint sink)
	{
		switch(mode)
		{
			case 1:
				MixerClient session = (MixerClient) sink;
				fireHeartbeatTimeout("Connection timeout", true);
				break;
			default:
				super.onTimeout(sink);
		}
	}
	
	@Override
	public void onError(Endpoint sink, String message)
	{
		switch(mode)
		{
			case 1:
				MixerClient session = (MixerClient) sink;
				// The incoming message is not passed on; mode 1 always reports the same text.
				reportError("Connection lost");
				break;
			default:
				super.onError(sink, message);
		}
	}
	
	@Override
	public void onConnectionLost(Endpoint handler, String error)
	{
		switch(mode)
		{
			case 1:
				MixerClient session = (MixerClient) handler;
				reportError("Connection lost");
				break;
			default:
				super.onConnectionLost(handler, error);
		}
	}
}
