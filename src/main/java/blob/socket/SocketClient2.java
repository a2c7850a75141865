/*
 * Network mixer client that reaches the device over a WebSocket on its socket.io path and hands a
 * ConnectionHandler to discovery. openSocket blocks until the handshake completes and then starts
 * the pinger; startSession always fails with a not-supported report.
 */
package blob.socket;

import blob.network4.WebSocketClient;
import blob.devson.DevsonObject;
import blob.license.UsbNetUtils;
import blob.net.Endpoint;
import blob.net3.NetException;
import blob.network2.NetworkMixerClient;
import blob.network6.AddressHolder;
import java.net.URI;
import java.net.URISyntaxException;

public final class SocketClient2 extends NetworkMixerClient
{
	public final SocketClient session = new SocketClient();
	
	
	public SocketClient2(DevsonObject blob)
	{
		super(blob);
	}
	
	
	@Override
	public final void initModels() { }

	@Override
	public final void startSession() { onFailure("Not supported"); }

	@Override
	public final void openSocket(AddressHolder sink) throws NetException
	{
		SocketClient session = this.session;
		session.address = sink;
		((blob.network4.Endpoint<SocketClient>) session).listener = this;
		// The handshake state is cleared for every new socket.
		session.handshake.state = 0;
		int port = sink.index;
		// A missing or non-positive port falls back to 80.
		if(port<=0) port = 80;
		
		
		try
		{
			String host = UsbNetUtils.formatAddress(sink.address.getAddress())+":"+port;
			session.transport = new WebSocketClient(new URI("ws://"+host+"/socket.io/?transport=websocket"), session);
			session.transport.connect();
		}
		catch(URISyntaxException e)
		{
			// A malformed address surfaces as NetException, the type the method declares.
			throw new NetException(e.getMessage());
		}
		
		session.handshake.awaitHandshake();
		
		session.pinger.start();
		
		// The endpoint is announced only after the INIT reply has come and the pinger has started.
		onDiscovered(new Endpoint(0, "dMix-"+128, session.firmwareVersion, sink, new ConnectionHandler(session)));
	}
	
	@Override
	public final void closeSession() { }
	
	@Override
	public final void stopSession()
	{
		// Stopping is handed to the socket session, while closeSession does nothing.
		session.stop();
	}
}
