/*
 * Turns meter and analyser packets from the socket transport into per-channel values on the
 * session device. loadParams reads base64 strings for each bus and processing stage and decodes
 * them with encodeTo. A Modulator then renders values from a shared byte stream into every channel
 * of the bus, and the model listeners fire once at the end. The three stream classes differ only
 * in how one byte becomes a float and what they return once the bytes run out. applyRta writes
 * decoded analyser levels into the device's rta value in place.
 */
package blob.socket;

import blob.devson.DevsonObject;
import android.util.Base64;
import blob.modulation.Modulator;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.modulation.SampleSource;
import blob.bandeditor.ListenableModel;
import blob.hd96.MeterConnection;
import blob.dmix.MixerSessionDevice;

public final class ParamCodec extends ListenableModel
{
	public final MixerSessionDevice model;
	
	
	
	/**
	 * One instance of each codec and stream is reused for every bus and packet; encodeTo resets
	 * the stream before each use.
	 */
	public final Modulator.SecondarySlot preCodec = new Modulator.SecondarySlot();
	public final Modulator.PrimarySlot postCodec = new Modulator.PrimarySlot();
	public final Modulator.SourceCTarget dynCodec = new Modulator.SourceCTarget();
	public final Modulator.SourceETarget gateCodec = new Modulator.SourceETarget();
	public final Modulator.SourceBTarget compCodec = new Modulator.SourceBTarget();
	
	public final ByteStream byteStream = new ByteStream();
	public final ScaledByteStream scaledStream = new ScaledByteStream();
	public final GateStream gateStream = new GateStream();
	
	public ParamCodec(MixerSessionDevice model)
	{
		this.model = model;
	}
	
	
	
	@Override
	public final void setSelection(int operation, int... color) { }

	@Override
	public final void setGroups(int operation, int... filter) { }
	
	
	
	public final void loadParams(DevsonObject blob)
	{
		// getObjectOrEmpty keeps a packet without a data object from failing here.
		DevsonObject params = blob.getObjectOrEmpty("data");
		final MixerBase model = this.model;
		
		// Load input params
		ByteStream stream = byteStream;
		encodeTo(model.model.inputBus, params.getString("in.pre", ""), stream, preCodec);
		// Only the input bus has a gate stage, and it is read with GateStream.
		encodeTo(model.model.inputBus, params.getString("in.gate", ""), gateStream, gateCodec);
		// Comp stages use ScaledByteStream; the other stages use the plain ByteStream.
		encodeTo(model.model.inputBus, params.getString("in.comp", ""), scaledStream, compCodec);
		encodeTo(model.model.inputBus, params.getString("in.dynin", ""), stream, dynCodec);
		encodeTo(model.model.inputBus, params.getString("in.post", ""), stream, postCodec);
		
		// Load fx return input params
		encodeTo(model.model.fxSendBus, params.getString("fx.pre", ""), stream, preCodec);
		encodeTo(model.model.fxSendBus, params.getString("fx.comp", ""), scaledStream, compCodec);
		encodeTo(model.model.fxSendBus, params.getString("fx.dynin", ""), stream, dynCodec);
		encodeTo(model.model.fxSendBus, params.getString("fx.post", ""), stream, postCodec);
		
		// Load subgroup params
		encodeTo(model.model.groupBus, params.getString("sub.pre", ""), stream, preCodec);
		encodeTo(model.model.groupBus, params.getString("sub.comp", ""), scaledStream, compCodec);
		encodeTo(model.model.groupBus, params.getString("sub.dynin", ""), stream, dynCodec);
		encodeTo(model.model.groupBus, params.getString("sub.post", ""), stream, postCodec);
		
		// Load aux params
		encodeTo(model.model.mixBus, params.getString("aux.pre", ""), stream, preCodec);
		encodeTo(model.model.mixBus, params.getString("aux.comp", ""), scaledStream, compCodec);
		encodeTo(model.model.mixBus, params.getString("aux.dynin", ""), stream, dynCodec);
		encodeTo(model.model.mixBus, params.getString("aux.post", ""), stream, postCodec);
		
		// Load fx return params
		encodeTo(model.model.fxReturnBus, params.getString("ret.pre", ""), stream, preCodec);
		encodeTo(model.model.fxReturnBus, params.getString("ret.comp", ""), scaledStream, compCodec);
		encodeTo(model.model.fxReturnBus, params.getString("ret.dynin", ""), stream, dynCodec);
		encodeTo(model.model.fxReturnBus, params.getString("ret.post", ""), stream, postCodec);
		
		// Load matrix params
		encodeTo(model.model.matrixBus, params.getString("mtx.pre", ""), stream, preCodec);
		encodeTo(model.model.matrixBus, params.getString("mtx.comp", ""), scaledStream, compCodec);
		encodeTo(model.model.matrixBus, params.getString("mtx.dynin", ""), stream, dynCodec);
		encodeTo(model.model.matrixBus, params.getString("mtx.post", ""), stream, postCodec);
		
		Bus mixBus = model.model.mainBus;
		encodeTo(mixBus, params.getString("m.pre", ""), stream, preCodec);
		encodeTo(mixBus, params.getString("m.comp", ""), scaledStream, compCodec);
		encodeTo(mixBus, params.getString("m.dynin", ""), stream, dynCodec);
		encodeTo(mixBus, params.getString("m.post", ""), stream, postCodec);
		
		Bus dcaBus = model.model.dcaBus;
		// The DCA bus carries only pre and post stages.
		encodeTo(dcaBus, params.getString("vca.pre", ""), stream, preCodec);
		encodeTo(dcaBus, params.getString("vca.post", ""), stream, postCodec);
		
		// Listeners are notified once after all buses have been written, not once per bus.
		fireListeners();
	}
	
	// Decodes a base64 parameter stream and feeds it to each channel of the bus
	public final void encodeTo(Bus model, String base64, ByteStream stream, Modulator modifier)
	{
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		// position is reset only here, not between channels, so each channel reads the bytes after
		// the previous channel's; a render that takes 2 bytes makes the fourth channel start at
		// byte 6.
		stream.position = 0;
		stream.bytes = bytes;
		for(int i=0; i<model.count; i++)
		{
			// The channels of a bus sit next to each other in the device array, starting at offset
			// and running for count entries.
			modifier.render(this.model.channels[model.offset+i], stream);
		}
	}
	
	public static class ByteStream implements SampleSource
	{
		public int position = 0;
		public byte[] bytes;

		@Override
		public float next()
		{
			// Reads past the end return -100 instead of throwing.
			if(position>=bytes.length) return -100;
			return MeterConnection.decodeLevel(bytes[position++]);
		}
	}
	
	public static final class ScaledByteStream extends ByteStream
	{
		@Override
		public final float next()
		{
			// Exhausted data reads as 0 here, unlike the base class.
			if(position>=bytes.length) return 0;
			// The byte is read unsigned and mapped linearly: 0 gives 0, 120 gives -40, 240 gives
			// -80 and 255 gives -85.
			return ( (bytes[position++]&0xff) / 240f) * -80f;
		}
	}
	
	public static final class GateStream extends ByteStream
	{
		@Override
		public final float next()
		{
			if(position>=bytes.length) return 0;
			// Any non-zero byte reads as -60, and zero reads as 0.
			return bytes[position++] == 0? 0: -60;
		}
	}
	
	
	public final void applyRta(DevsonObject blob)
	{
		final MixerBase model = this.model;
		// Nothing is done when the device has no analyser.
		if(model.rta == null) return;
		
		DevsonObject params = blob.getObjectOrEmpty("data");
		byte[] bytes = Base64.decode(params.getString("rta", ""), Base64.DEFAULT);
		
		float[] levels = (float[]) model.rta.valuesState.value;
		for(int i=0; i<levels.length; i++)
		{
			// Each level takes one byte, so the decoded data must hold at least levels.length
			// bytes or this throws.
			levels[i] = MeterConnection.decodeLevel(bytes[i]);
		}
		// The array that was filled in place is passed back through set.
		model.rta.valuesState.set(levels, null);
	}
}
