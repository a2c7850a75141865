package blob.hd96;

import blob.sync2.SyncTask;

import serialisation.EventOuterClass$Event;
import serialisation.ParameterRequestOuterClass$ParameterRequest;

/**
 * Requests parameters by key and subscribes to their changes unless paused.
 */
public final class ParameterRequester extends SyncTask
{
	/** The session the requests are sent on. **/
	public final ParameterSession session;

	/** Set while the connection is inactive; requests then go out with notify off. **/
	public boolean paused;

	/**
	 * Creates an instance with the specified initial delay and interval.
	 **/
	public ParameterRequester(final ParameterSession session) {
		// SyncTask receives 8000 as the initial delay and 500 as the interval.
		super(8000,500);
		this.session=session;
	}

	/** {@inheritDoc} */
	@Override public void addInFlight(final String opc) {
		// The key is recorded as in flight before its request is sent.
		super.addInFlight(opc);
		final EventOuterClass$Event.Builder builder1=EventOuterClass$Event.newBuilder();
		// Notify reflects paused at send time, so keys requested while paused are not subscribed
		// to.
		final ParameterRequestOuterClass$ParameterRequest.Builder builder2=
			ParameterRequestOuterClass$ParameterRequest.newBuilder()
				.setContextID(0)
				.setSubscribe(ParameterRequestOuterClass$ParameterRequest.Subscribe.newBuilder().setNotify(!paused).build())
				.setIdentifier(ParameterRequestOuterClass$ParameterRequest.Identifier.newBuilder().setKey(opc).build());
		builder1.setParameterRequest(builder2.build());
		session.sendFramed(builder1.build().toByteArray()); }
}
