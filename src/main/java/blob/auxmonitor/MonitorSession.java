/*
 * Connection that ties one PingClient to an AuxSession registry, a MonitorPoller and a
 * MeterMonitor. onStatus registers a ready ValueHolder keyed by the client port and makes the
 * poller listen to it. It also hands the client's handler and listener to this session and then
 * creates the MeterMonitor. Datagrams are routed by the length of their address into one of the
 * monitor's two meter streams. Other messages are resolved by the registry. onDatagram uses
 * meterMonitor, which stays null until onStatus has finished.
 */
package blob.auxmonitor;

import blob.network6.AddressHolder;
import blob.network6.ResultHandler;
import blob.connection3.AbstractConnection;
import blob.connection3.StateFlags;
import blob.control.ControlSink;
import blob.convert.ConverterRegistry;
import blob.dispatch2.Registry;
import blob.items.ThemeSupport;
import blob.net3.TcpTransport;
import blob.netping.PingClient;
import blob.netping.PingHandler;
import blob.sync2.SyncController;
import blob.value.TypedValue;
import blob.pref.ValueHolder;

public final class MonitorSession extends AbstractConnection<Registry, PingClient> implements PingHandler {
public MeterMonitor meterMonitor;
public final MonitorPoller pollTask;

public MonitorSession(PingClient client) {
	super(client);
	this.engine = new AuxSession();
	this.pollTask = new MonitorPoller(client);
}

@Override
public final AddressHolder getSink() {
	// The sink pairs the TCP link's remote address with its port field.
	PingClient client = this.handler;
	TcpTransport link = client.socket;
	return new AddressHolder(link.getRemoteAddress(), link.port);
}

@Override
public final SyncController getTimer() {
	return this.pollTask;
}

@Override
public final void handlePacket(byte[] packet) {
}

@Override
public final void onDatagram(TypedValue value) {
	int length = value.name.length();
	MeterMonitor monitor = this.meterMonitor;
	// Longer addresses carry the source meters, shorter ones the bus meters.
	if(length > 22) {
		byte[] payload = (byte[])value.value;
		monitor.counter.wrap(payload);
		// Source meters use inputBus with fastCounts, so a layout change here leaves
		// slowCounts alone.
		monitor.refreshCounts(monitor.config.model.inputBus, monitor.fastCounts);
		return;
	}

	byte[] payload = (byte[])value.value;
	monitor.counter.wrap(payload);
	// Bus meters use mixBus with slowCounts, so the two streams never overwrite each other's
	// cached layout.
	monitor.refreshCounts(monitor.config.model.mixBus, monitor.slowCounts);
}

@Override
public final ControlSink getStore() {
	return this.meterMonitor;
}

@Override
public final void onStatus(StateFlags flags) {
	PingClient client = this.handler;
	int port = client.port;
	Registry engine = this.engine;
	// The ready path embeds the client port, the same value that the poller later sends as
	// sessionId.
	String readyPath = ThemeSupport.join(port, "/monitor-aux/", "/ready");
	ValueHolder holder = new ValueHolder(engine, readyPath, null, ConverterRegistry.identityConverter);
	this.engine.put(holder);
	MonitorPoller poller = this.pollTask;
	poller.sessionId = port;
	holder.addListener(poller);
	client.handler = this;
	client.listener = this;
	super.onStatus(flags);
	// The monitor is created only after super.onStatus, and getStore returns null until then.
	this.meterMonitor = ((MeterMonitor)this.host.createProcessor());
}

@Override
public final void handle(TypedValue message) {
	// Every message that is not a datagram goes to the registry, which matches it against holders
	// such as the ready one.
	this.engine.resolve(message);
}
}
