/*
 * Ties the console's two sessions to the mixer model: the ParameterSession carries parameter
 * traffic and the SubscriberSession carries meter frames. The constructor points both sessions
 * back at this object, so incoming parameters are resolved through the ParameterPublisher engine
 * and meter frames land in onPacket. onStatus must run before onPacket, because it creates the
 * MeterConnection that frames are decoded into, and it hands the engine's keys to the
 * ParameterRequester.
 */
package blob.hd96;

import java.util.HashMap;
import java.util.List;

import blob.network6.AddressHolder;
import blob.mixer20.BaseChannel;
import blob.bytes.ReadWriteBuffer;
import blob.connection3.AbstractConnection;
import blob.connection3.StateFlags;
import blob.control.ControlSink;
import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.dispatch2.Registry;
import blob.sync2.SyncCallback;
import blob.sync2.SyncController;
import blob.net3.NetException;
import blob.net3.NetStoppedException;

/**
 * Connection to the console: parameters over the control session, meters over the subscription session.
 **/
public final class DeviceConnection extends AbstractConnection<Registry,ParameterSession> implements PacketListener,SyncCallback
{

	/**
	 * Meter subscription session; the constructor sets its listener5 to this connection, so each
	 * received meter frame reaches onPacket.
	 */
	public final SubscriberSession sender;
	/** Reader of meter units. **/
	public MeterConnection meterHandler;
	/** Requests and subscribes to parameters. **/
	public final ParameterRequester requestHandler;

	public DeviceConnection(final ParameterSession socket) {
		super(socket);
		engine=new ParameterPublisher();

		socket.connection=this;
		sender=new SubscriberSession();
		socket.listener=this;
		sender.listener5=this;

		requestHandler=new ParameterRequester(socket);
		requestHandler.addListener(this);
	}

	/** Sends raw bytes as a framed message on the control session. */
	@Override public void handlePacket(final byte[] data) { handler.sendFramed(data); }
	@Override public void onError(String message) {}

	/** {@inheritDoc} */
	@Override public void onStatus(StateFlags status)
	{
		super.onStatus(status);
		// Recreated on each status change; onPacket reads this object's buffer and dataSource.
		meterHandler=(MeterConnection)host.createProcessor();

		final HashMap atLine = engine.snapshot();
		// A slot without a key (a parameter whose name stands in no file) addresses nothing on the
		// console and cannot be requested.
		atLine.remove(null);
		final ParameterRequester requester = requestHandler;
		requester.setPending(atLine);
		// addInFlight reads this flag when it builds each request, so while the status is
		// inactive, requests still go out but with the subscribe notify flag off.
		requester.paused=!status.active;
	}

	/** Subscribes to the meters of the device. */
	@Override public void onDone()
	{
		try	{
			// The greeting goes to the control session's remote address, so the meters come from
			// the same console; the FULL request is sent only after awaitHandshake in
			// sendNullFrame returns.
			sender.sendNullFrame(getSink());
			sender.sendFullRequest(); }
		catch(NetStoppedException | NetException e) {
			fireHeartbeatTimeout("Could not request meters: "+e.getMessage(),true); }
	}

	/** Target endpoint for the metering subscription. */
	@Override public AddressHolder getSink() { return new AddressHolder(handler.socket.getRemoteAddress()); }

	/** {@inheritDoc} */
	@Override public SyncController getTimer() { return requestHandler; }
	/** Returns the meter state store. */
	@Override public ControlSink getStore() { return meterHandler; }

	/** Stops requesting metering data. */
	@Override public void shutdown()
	{
		super.shutdown();
		sender.stop();
	}

	@Override public void onProgress(final int oldValue) {}

	/**
	 * Decodes a meter frame into the levels and gain reductions of the mixer.
	 **/
	@Override public void onPacket(final byte[] data) {
		final MeterConnection cx=meterHandler;
		final ReadWriteBuffer stream=cx.buffer;
		stream.wrap(data);
		// Meter values follow a 4-byte header.
		final int zero=4;
		stream.readPos=zero;
		final MixerBase source=cx.dataSource;
		float peak;
		BaseChannel ch=source.model.inputBus;
		// The reads follow a fixed layout, and each per-bus stride is the bytes read plus the
		// skip: 3+126=129 per input channel, 2+126=128 per aux, 1+1+1+30=33 per group and 2+6=8
		// per matrix. Skips are taken even when a module has no dynamics or gate, so the stride
		// never changes. Input channels are indexed from 0, without the bus offset.
		for(int i1=0;i1<ch.count;++i1) {
			ProcessorModule module=source.channels[i1];
			// decodeLevel maps a byte of 160 to 160/4-40 = 0 dB, and a byte of 0 to -40 dB.
			peak=MeterConnection.decodeLevel(stream.readByte());
			// Gain reduction is an unsigned byte in quarter-dB steps, negated: a byte of 24 gives
			// -6 dB.
			final float dynGR=(float)(0xFF&stream.readByte())/-4f;
			final float gateGR=(float)(0xFF&stream.readByte())/-4f;
			module.inputBus.setValue(peak);
			if(module.dynamics!=null) module.dynamics.state.setValue(dynGR);
			if(module.gate!=null) module.gate.state.setValue(gateGR);
			stream.skipRead(126);
		}
		ch=source.model.auxBus;
		for(int i1=0;i1<ch.count;++i1) {
			ProcessorModule module=source.channels[ch.offset+i1];
			peak=MeterConnection.decodeLevel(stream.readByte());
			final float dynGR=(float)(0xFF&stream.readByte())/-4f;
			module.inputBus.setValue(peak);
			if(module.dynamics!=null) module.dynamics.state.setValue(dynGR);
			stream.skipRead(126);
		}
		ch=source.model.groupBus;
		for(int i1=0;i1<ch.count;++i1) {
			ProcessorModule module=source.channels[ch.offset+i1];
			peak=MeterConnection.decodeLevel(stream.readByte());
			stream.skipRead(1);
			final float dynGR=(float)(0xFF&stream.readByte())/-4f;
			module.inputBus.setValue(peak);
			if(module.dynamics!=null) module.dynamics.state.setValue(dynGR);
			stream.skipRead(30);
		}
		ch=source.model.matrixBus;
		for(int i1=0;i1<ch.count;++i1) {
			ProcessorModule module=source.channels[ch.offset+i1];
			peak=MeterConnection.decodeLevel(stream.readByte());
			final float dynGR=(float)(0xFF&stream.readByte())/-4f;
			module.inputBus.setValue(peak);
			if(module.dynamics!=null) module.dynamics.state.setValue(dynGR);
			stream.skipRead(6);
		}
		stream.skipRead(61);
		final EffectRack rack=source.effects;
		if(rack!=null)
		{
			// Modules of list 0 are taken by list position; each reads its params, then its
			// defaults, then 109 meter values, one byte each.
			final List objList=rack.getEffectList(0);
			for(int index=0;index<objList.size();index++)
			{
				final EffectModule effect=rack.modules[index];
				for(int n=0; n<effect.params.length; n++)
				{
					effect.params[n].setValue(MeterConnection.decodeLevel(stream.readByte()));
				}
				for(int n=0; n<effect.defaults.length; n++)
				{
					effect.defaults[n].setValue(MeterConnection.decodeLevel(stream.readByte()));
				}
				for(int metern=0;metern<109;++metern)
					effect.getParam(metern).setValue(MeterConnection.decodeLevel(stream.readByte()));
			}
			// 128 blocks of 30 bytes, 3840 bytes in all, lie between the two effect lists.
			for(int i=0;i<128;++i) stream.skipRead(30);
			final List objList1=rack.getEffectList(1);
			for(int index=0;index<objList1.size();index++)
			{
				// Here the module is chosen by each list entry's getCount rather than by position,
				// and two bytes sit between its params and its defaults.
				final EffectModule effect=rack.modules[((Effect)objList1.get(index)).getCount()];
				for(int n=0; n<effect.params.length; n++)
				{
					effect.params[n].setValue(MeterConnection.decodeLevel(stream.readByte()));
				}
				stream.skipRead(2);
				for(int n=0; n<effect.defaults.length; n++)
				{
					effect.defaults[n].setValue(MeterConnection.decodeLevel(stream.readByte()));
				}
				for(int metern=0;metern<16;++metern)
				{
					float signed;
					// The first 8 values are levels, the rest half-steps around 85.
					if(metern<8){
						signed=MeterConnection.decodeLevel(stream.readByte());
					}else{
						// An unsigned byte of 91 gives (91-85)/2 = 3, and 79 gives -3.
						signed=((stream.readByte()&0xFF)-85)/2f;
					}
					effect.getParam(metern).setValue(signed);
				}
			}
		}
		stream.skipRead(1176);
		final MixerModel model=source.model;
		final BaseChannel masters=model.mainBus;
		// The model must be a BusEffect to supply the monitor bus; any other model fails this
		// cast.
		final BaseChannel monitors=((blob.effects.quad.BusEffect)model).monitor;
		for(int i1=0;i1<masters.count;++i1)
			source.channels[masters.offset+i1].inputBus.setValue(MeterConnection.decodeLevel(stream.readByte()));
		for(int i1=0;i1<monitors.count;++i1)
			source.channels[monitors.offset+i1].inputBus.setValue(MeterConnection.decodeLevel(stream.readByte()));
		// Listeners are told only after the whole frame has been written into the mixer.
		cx.fireListeners();
	}
}
