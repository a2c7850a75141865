/*
 * Sets the channel's main on-gate (cast to Inverter) to 2 when the CommonUtil check of its DCA
 * slots against boundParams is true, or else when its mute slots and the mixer's mute groups pass
 * anyBothTrue; otherwise to 0.
 */
package blob.automix2;

import blob.effects.quad.ParamBinder;
import blob.common2.CommonUtil;
import blob.module.ProcessorModule;
import blob.mixsession.MixerBase;
import blob.bindings3.Inverter;

public final class ChannelRoutingAction extends ParamBinder {

	public ChannelRoutingAction(MixerBase<?> mixer) {
		super(mixer);
	}

	@Override
	public void applyParam(ProcessorModule channel) {
		boolean result = CommonUtil.anyFirstOnly(channel.modulation.dcaSlots, boundParams);

		if (!result) {
			result = CommonUtil.anyBothTrue(channel.modulation.muteSlots, source.muteGroups);
		}

		Inverter gate = (Inverter) channel.main.on;
		gate.source.set(result ? 2 : 0, this);
	}
}
