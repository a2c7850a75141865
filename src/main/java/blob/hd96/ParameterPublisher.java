package blob.hd96;

import com.google.protobuf.InvalidProtocolBufferException;

import blob.connection3.AbstractConnection;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;
import blob.dispatch2.Registry;
import blob.requests.PendingRequests;
import blob.timing.PollingTask;
import blob.timing.ValueCallback;

import serialisation.ConsoleValueOuterClass$ConsoleValue;
import serialisation.EventOuterClass$Event;
import serialisation.ParameterEventOuterClass$ParameterEvent;
import serialisation.ParameterOuterClass$Parameter;

/**
 * Queues changed parameters and sends them to the console as parameter events.
 **/
public final class ParameterPublisher extends Registry implements ValueCallback
{
	/** The session to write to. **/
	public ParameterSession session;

	/**
	 * When fired, the queue hands each stored parameter back to onValue.
	 */
	public final PendingRequests encoder=
		new PendingRequests(90,this);

	/**
	 * Sends a queued parameter wrapped in a parameter event.
	 **/
	@Override public void onValue(final Object val1) {
		// register only queues built Parameter objects, so this cast holds for everything this
		// class enqueues.
		final ParameterOuterClass$Parameter parameter=(ParameterOuterClass$Parameter) val1;
		final EventOuterClass$Event.Builder builder=EventOuterClass$Event.newBuilder();
		// Each event carries exactly one parameter with context ID 0, the same context
		// ParameterRequester uses.
		builder.setParameterEvent(ParameterEventOuterClass$ParameterEvent.newBuilder()
			.setContextID(0)
			.addParameters(parameter).build());
		session.sendFramed(builder.build().toByteArray()); }

	/**
	 * Converts the slot's value to a parameter and queues it; values of unsupported types are ignored.
	 **/
	@Override public <T> void register(final Slot<T> param) {
		final T val1=param.get();
		final String kkt=param.getKey();
		final ParameterOuterClass$Parameter.Builder builder=ParameterOuterClass$Parameter.newBuilder();
		final ConsoleValueOuterClass$ConsoleValue.Builder child=ConsoleValueOuterClass$ConsoleValue.newBuilder();
		builder.setKey(kkt);

		if (val1 instanceof Float)
			child.setFloat(((Float)val1).floatValue());
		else if (val1 instanceof Boolean) {
			// Booleans travel as int32 values: true is 1 and false is 0.
			child.setInt32(((Boolean)val1).booleanValue()?1:0); }
		else if (val1 instanceof Integer)
			child.setInt32(((Integer)val1).intValue());
		else if (val1 instanceof String) {
			// Strings for keys starting with "msg:enKey" are sent as key values; all other strings
			// are sent as plain strings.
			if (kkt.startsWith("msg:enKey"))
				child.setKey((String)val1);
			else
				child.setString((String)val1); }
		else {
			// Byte arrays already hold a serialised console value.
			if (val1 instanceof byte[]) {
				// Invalid bytes drop the update silently. Types not handled above are never
				// queued.
				try {
					final ConsoleValueOuterClass$ConsoleValue proto=
						ConsoleValueOuterClass$ConsoleValue.parseFrom((byte[])val1);
					builder.setValue(proto); }
				catch(final InvalidProtocolBufferException ignored) { return; }
				encoder.write(builder.build(),param.getKey()); }
			return; }
		builder.setValue(child.build());
		encoder.write(builder.build(),param.getKey()); }

	/**
	 * Publishes the queued parameters.
	 **/
	@Override public void reset() {
		encoder.fire(); }

	/** {@inheritDoc} */
	@Override public void setOwner(final AbstractConnection<?,?> connection,final MixerBase<?> mixer) {
		this.owner=connection;
		// The connection's handler must be a ParameterSession, which DeviceConnection guarantees
		// through its type parameter.
		session=(ParameterSession)connection.handler; }

	/** Publishes the queued parameters now. */
	@Override public void flush() { encoder.fire(); }

	/** {@inheritDoc} */
	@Override public void start() { encoder.restartTimer(); }
	/** Stops the polling thread of the queue. */
	@Override public void stop() {
		// running is cleared before the interrupt so the woken thread leaves its loop. Nulling the
		// thread makes a second stop a no-op.
		final PollingTask task=encoder.task;
		task.running=false;
		final Thread thread=task.thread;
		if (thread!=null) {
			thread.interrupt();
			task.thread=null; } }
}
