/*
 * Saves and restores the sends of a channel as preset data. collectSends pairs each send whose
 * channel is enabled with a key built from ParamKeys.MIX, "sends" and "<type>_<offset>".
 * buildSendItems turns each send into bindings for lvl, on, pan and tap. process adds a fresh
 * "generic" object to the loaded config and passes each binding to restoreParam. applyPreset
 * applies the same bindings from "generic". TapResolver maps a stored tap onto the tap options of
 * the target send.
 */
package blob.stages;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

import blob.console5.ByteArrayCodec;
import blob.devson.DevsonObject;
import blob.devson.DevsonException;
import blob.dynamics2.ParamKeys;
import blob.exception.AppException;
import blob.filter3.FilterMatcher;
import blob.layer.Log2;
import blob.mixer15.SendPosition;
import blob.mixer15.SendTrack;
import blob.mixer20.BaseChannel;
import blob.mixer20.ChannelList;
import blob.mixsession.MixerBase;
import blob.model.Node2;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.d5.Holder;
import blob.e4.Pair2;
import blob.param4.Parameter2;
import blob.presets11.ParameterRestorer;
import blob.processing.ProcessingListener;
import blob.binding7.Slot;

/**
 *  Preset Processor for the sends of a channel
 */
public final class SendPreset extends PresetProcessor
{
	
	/**
	 *  @param resroot_key
	 *  @param key Config key for PresetProcessor
	 */
	public SendPreset(ParameterRestorer restorer, String resroot_key, String key)
	{
		super(restorer, resroot_key, key);
	}
	
	@Override
	public final void process(ProcessorModule session) throws DevsonException
	{
		super.process(session);
		// The config is loaded after super.process; a null config ends processing.
		DevsonObject out = loadConfig();
		if (out == null) return;
		
		DevsonObject generic = new DevsonObject();
		out.putObject(generic, "generic");
		
		ArrayList<Pair2<SendTrack, String>> sends = collectSends(session);
		for (Pair2<SendTrack, String> send : sends)
		{
			ArrayList<ChannelBinding> items = buildSendItems(send.first, send.second);
			for (ChannelBinding item : items)
				restoreParam(generic, item.name, item.valueType, 0);
		}
	}
	
	public final ArrayList<Pair2<SendTrack, String>> collectSends(ProcessorModule session)
	{
		ArrayList<Pair2<SendTrack, String>> sends = new ArrayList<>();
		final MixerBase<?> m = this.owner;
		ChannelList<BaseChannel> cl = m.model.groups;
		
		for (final SendTrack send : session.main.sends)
		{
			// Sends whose channel is disabled are left out, so they are neither saved nor applied.
			if (!m.getChannelOf(send).enabled) continue;
			
			String busKey = null;
			// The send index is looked up among the mixer's groups first; the loop below is used
			// only when that finds nothing.
			ChannelRef bkR = ChannelRef.findByIndex(send.index, cl);
			
			if (bkR == null)
			{
				// Fallback: use the first channel whose initial index matches the send index
				for (Holder c : m.channelRefs)
				{
					if ((c.getValue()) instanceof ProcessorModule)
					{
						RoutingState state = ((ProcessorModule)c.getValue()).channelState;
						
						if (state.initialIndex == send.index)
						{
							BaseChannel track = state.target;
							// The offset is relative to the track's offset; for example, send
							// index 10 on a track at offset 8 gives offset 2.
							bkR = new ChannelRef(track.id, send.index - track.offset);
							break;
						}
					}
				}
			}
			
			// Sends with no channel reference are dropped without a message.
			if (bkR == null) continue;
			// The key has the form "<type>_<offset>" and is joined under MIX.sends with a
			// trailing dot.
			busKey = bkR.topLevelChannelType + "_" + bkR.offset;
			
			sends.add(new Pair2(send, ByteArrayCodec.join(ParamKeys.MIX, "sends", busKey).concat(".")));
		}
		
		return sends;
	}
	
	public static ArrayList<ChannelBinding> buildSendItems(SendTrack send, String sendKey)
	{
		ArrayList<ChannelBinding> items = new ArrayList<>();
		items.add(new ChannelBinding(Log2.concat(sendKey, "lvl"), send.level));
		items.add(new ChannelBinding(Log2.concat(sendKey, "on"), send.enabled));
		items.add(new ChannelBinding(Log2.concat(sendKey, "pan"), send.pan));
		// Only the tap binding has a converter; the level, on and pan values are used as stored.
		items.add(new ChannelBinding(Log2.concat(sendKey, "tap"), send.tap, new TapResolver(send.tap)));
		return items;
	}
	
	public static final class TapResolver implements ParameterRestorer.ValueConverter
	{
		public TapResolver(Slot<Integer> tapT_)
		{
			tap = tapT_;
		}
		
		public final Slot<Integer> tap;
		@Override
		public final float convert(float value, Parameter2 param) throws AppException
		{
			Parameter2 tapT = tap.getParameter();
			SendPosition wanted = SendPosition.fromIndex((int)value, -1);
			int tapIndex = -1, smallest = 100;
			boolean wantPreFader = false, found = false;
			for (SendPosition act : (SendPosition[])tapT.getOptions())
				if (act.position == wanted.position)
				{
					tapIndex = act.order;
					found = true;
					break;
				}

			if (!found)
			{
				// No exact position, take the closest one with the same pre-fader state
				wantPreFader = wanted.isPreFader(); tapIndex = -1;
				for (SendPosition act : (SendPosition[])tapT.getOptions())
				{
					boolean preFader = act.isPreFader();
					if (wantPreFader == preFader)
					{
						int df = Math.abs(act.position - wanted.position);
						if (df < smallest) { tapIndex = act.order; smallest = df; }
					}
				}
			}
			
			if (tapIndex == -1) throw new AppException("Signal tap not available");
			
			return tapIndex;
		}
	}
	
	@Override
	public final FilterMatcher<Node2> createFilter(String rootPath)
	{
		FilterMatcher<Node2> boxM = super.createFilter(rootPath);
		// Type6Filter accepts only leaves whose inherited category is not 6.
		boxM.addFilter(new Type6Filter());
		return boxM;
	}
	
	@Override
	public final boolean applyPreset(ProcessorModule mixSession, DevsonObject dso, String key, ProcessingListener mxxer) throws TimeoutException
	{
		boolean v = super.applyPreset(mixSession, dso, key, mxxer);
		// Without preset data, only the base result is returned.
		if (!(dso != null)) return v;
		DevsonObject generic = dso.getObject("generic");
		
		// Sends are applied from "generic" after the base applyPreset; the return value is still
		// the base result.
		ArrayList<Pair2<SendTrack, String>> sends = collectSends(mixSession);
		for (Pair2<SendTrack, String> send : sends)
			applyBindings(generic, buildSendItems(send.first, send.second));
		
		return v;
	}
}
