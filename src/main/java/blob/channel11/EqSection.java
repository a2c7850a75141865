/*
 * Builds a parametric EQ for a mix node. It creates an on switch under the node label's "/eq/on"
 * key and hands it to the scheduler, then adds the given number of band modules numbered from 1.
 * Mode requests are forwarded to the owning EqControl's model slot.
 */
package blob.channel11;

import blob.equalizer3.Equalizer;
import blob.layer.Log2;
import blob.inputs2.MixNode;
import blob.pref.PrefFactory;
import blob.channelmodules.ParametricEqModule;
import blob.binding7.Slot;

public final class EqSection extends Equalizer {
	public final EqControl channel;

	public EqSection(MixNode channel, int length, EqControl ch) {
		super(channel);
		String root = channel.descriptor.getLabel();
		PrefFactory factory = channel.session.dataSource;
		Slot<Boolean> eqOn = factory.createBoolean(root + "/eq/on", false);
		setEnabled(eqOn);
		channel.session.scheduler.put(eqOn);
		ParametricEqModule[] peq = new ParametricEqModule[length];
		for (int i = 0; i < length; i++)
			peq[i] = new ParametricEqModule(Log2.join(root, "/eq/"), channel, i + 1, this);
		setBands(peq);
		applyAll(null);
		this.channel = ch;
	}

	@Override
	public final boolean supportsBand(int index) {
		return index == 1 || index == 5;
	}

	@Override
	public final void setMode(int mode) {
		Slot<Integer> index = channel.modeParam;
		// Mode 5 selects model index 1; every other mode selects 0.
		if (mode == 5)
			index.set(1, channel);
		else
			index.set(0, channel);
	}
}
