/*
 * Serves several factory and mapping roles, chosen by the type given at construction. get builds a
 * message or a dynamics unit, getLabel builds option lists, mapValue scales a value, and render
 * feeds processor levels from a sample source. The static builderOf starts the send keys built in
 * Strip.
 */
package blob.channel11;


import blob.batch.VertexBatch;
import blob.batch.ParticleBatch;
import blob.util2.Supplier;
import blob.param.curve.FloatMapper;
import blob.param.curve.HasLabel;
import blob.dynamics10.DetectorUnit;
import blob.dynamics10.DynamicsPlugin;
import blob.dynamics10.InOutModule;
import blob.dynamics10.MultibandCompressor;
import blob.eq5.EqualizerProcessor;
import blob.groupsetup.GroupControl;
import blob.a3.Unit;
import blob.listing.Item;
import blob.listing.ItemFilter;
import blob.messages4.SysexMessage;
import blob.modulation.Modulator;
import blob.modulation.SampleSource;
import blob.module.ProcessorModule;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;
import blob.equalizer7.EqualizerBase;
import blob.recorder2.UsbRecorder;
import blob.routing24.Router;
import blob.slider.listener.IndexListener;

import java.util.ArrayList;

public final class EqDefaults implements HasLabel, IndexListener, Supplier.Mapper, Router.Factory, FloatMapper, Modulator
{
	public final int type;

	public EqDefaults(int type)
	{
		this.type = type;
	}

	@Override
	public final void onIndexChanged(int index)
	{
		int baseIndex = GroupControl.GroupDetail.BASE_INDEX;
	}

	public static StringBuilder builderOf(String text)
	{
		return new StringBuilder().append(text);
	}

	public static void fail(String message)
	{
		throw new RuntimeException(message);
	}

	@Override
	public final Object get(Object arg)
	{
		// Types 5 and 6 build messages from fixed bytes and use the argument only in a cast. Types
		// 9, 10 and every other type cast arg to DynamicsPlugin and wrap it, so arg must match the
		// type.
		switch (type)
		{
			case 5:
				Byte index = (Byte) arg;
				return new SysexMessage((byte) 2, (byte) 23);
			case 6:
				Byte shortId = (Byte) arg;
				return new SysexMessage((byte) 26, (byte) 38);
			case 9:
				DynamicsPlugin host = (DynamicsPlugin) arg;
				return new MultibandCompressor(host, 2);
			case 10:
				host = (DynamicsPlugin) arg;
				return new InOutModule(host);
			default:
				host = (DynamicsPlugin) arg;
				return new DetectorUnit(host);
		}
	}

	@Override
	public final VertexBatch create(Router obj)
	{
		return new ParticleBatch(obj);
	}

	@Override
	public final float mapValue(float source)
	{
		// Scales by -19, e.g. 0.5 maps to -9.5.
		return source * -19.0f;
	}

	@Override
	public final void render(ProcessorModule obj, SampleSource buffer)
	{
		// Reads seven values in fixed order and discards the fourth and seventh, so the buffer
		// always advances by seven whether or not a gate or dynamics section exists. The third and
		// sixth values are sign-flipped.
		float inGain = buffer.next();
		float compThresh = buffer.next();
		float limStage = buffer.next() * -1.0f;
		buffer.next();
		float limThresh = buffer.next();
		float distortion = buffer.next() * -1.0f;
		buffer.next();
		obj.inputBus.apply(inGain);
		EqualizerBase gate = obj.gate;
		if (gate != null)
		{
			gate.settings.apply(compThresh);
			gate.state.apply(limStage);
		}
		EqualizerBase dynG = obj.dynamics;
		if (dynG != null)
		{
			dynG.settings.apply(limThresh);
			dynG.state.apply(distortion);
		}
	}

	@Override
	public final void advance(SampleSource buffer, boolean bypass)
	{
	}

	@Override
	public final Parameter2 getLabel()
	{
		Option[] options;
		switch (type)
		{
			// Type 0 offers a single PEQ option. Type 1 offers the preset list plus one extra
			// option with value 6. Other types offer the recorder span options.
			case 0:
				options = new Option[] { new Option("PEQ", 0, 0) };
				return new SteppedSlider("", options);
			case 1:
				ArrayList<Option> noise = EqualizerProcessor.listPresets();
				noise.add(new Option("Mach EQ4", 6, 6));
				options = noise.toArray(new Option[noise.size()]);
				return new SteppedSlider("Model", options);
			default:
				return UsbRecorder.sessionSpanOptions();
		}
	}
}
