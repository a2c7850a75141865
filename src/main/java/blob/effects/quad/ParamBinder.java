/*
 * Recomputes each modulated channel's mute state when a DCA on switch, a mute group, or a
 * channel's own DCA or mute filter changes. The constructor collects the channels that have
 * modulation and hooks a ParamListener to each one's filters. It also subscribes itself to the DCA
 * on slots and to every mute group param. Both callbacks end in applyParam, which reads the bound
 * list and the DCA slot array fixed at construction.
 */
package blob.effects.quad;

import blob.dynamics2.MuteGroups;
import blob.mixer20.BaseChannel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.common2.CommonUtil;
import blob.pref.ValueHolder;
import blob.wing.ForwardingSource;

import java.util.ArrayList;

public class ParamBinder implements Callback {
	public final MixerBase<?> source;
	public final ArrayList<ProcessorModule> boundList;
	public final Slot<Boolean>[] boundParams;

	public ParamBinder(MixerBase<?> source) {
		this.source = source;

		ArrayList<ProcessorModule> tempList = new ArrayList<ProcessorModule>();
		for (ProcessorModule m: source.channels) {
			if (m.modulation != null)
				tempList.add(m);

		}

		boundList = tempList;
		for (ProcessorModule m: boundList) {
			ParamListener listener = new ParamListener(m);
			ForwardingSource dcaMixerSlot = m.modulation.dcaFilter;
			if (dcaMixerSlot != null)
				dcaMixerSlot.addListener(listener);

			ForwardingSource muteFilter = m.modulation.muteFilter;
			if (muteFilter != null)
				muteFilter.addListener(listener);
		}

		BaseChannel dcaBus = source.model.dcaBus;
		// boundParams[i] is the on switch of channel dcaBus.offset + i. With offset 40 and count 4 it
		// holds channels 40 to 43.
		int from = dcaBus.offset;
		int to = from + dcaBus.count;
		boundParams = new Slot[dcaBus.count];
		for (int iP = 0, iM = from; iM < to; iM++, iP++) {
			Slot<Boolean> slot = source.channels[iM].main.on;
			slot.addListener(this);
			boundParams[iP] = slot;
		}

		for (MuteGroupBase g: source.muteGroups)
			g.muteParam.addListener(this);

	}

	/**
	 * Builds the binder only for the listeners it registers; the new object itself is not
	 * returned.
	 */
	public static void create(MixerBase<?> source) {
		new ParamBinder(source);
	}

	@Override
	public final void onValueChanged(Object sourceId, Object value) {
		final Boolean running = (Boolean)sourceId;
		final ArrayList list = this.boundList;
		// Any DCA or mute group change can affect any channel, so every bound channel is
		// recomputed, not only one.
		for (int i = 0, count = list.size(); i < count; i++) {
			ProcessorModule m = (ProcessorModule)list.get(i);
			applyParam(m);
		}
	}

	public void applyParam(ProcessorModule m) {
		MuteGroups modulation = m.modulation;
		ValueHolder muteW = modulation.muteProperty;

		// When this DCA check holds, the written value is true and mute groups are not consulted.
		// Only otherwise are the channel's mute slots checked against the mixer's mute groups.
		// Either result goes to muteProperty through transfer.
		boolean dca = CommonUtil.anyFirstOnly(modulation.dcaSlots, boundParams);
		muteW.transfer(!dca ? CommonUtil.anyBothTrue(m.modulation.muteSlots, source.muteGroups) : dca, this, muteW);
	}

	public final class ParamListener implements Callback {
		public final ProcessorModule param;

		public ParamListener(ProcessorModule param) {
			this.param = param;
		}

		@Override
		public final void onValueChanged(Object sourceId, Object value) {
			final Boolean p = (Boolean)sourceId;
			applyParam(param);
		}
	}
}
