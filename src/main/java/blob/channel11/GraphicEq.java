/*
 * Builds a graphic EQ that shares the enabled switch of the owner's parametric section. It creates
 * one level slot per band, keyed by the node label, "/geq/" and the band's frequency name, each
 * defaulting to 0.5 on the routing offset curve. A config store under the "/geq" path delivers
 * indexed band values, which are normalized and written to the matching level.
 */
package blob.channel11;

import blob.dispatch2.Sink;
import blob.fxpanel.ObjectFactory;
import blob.layer.Log2;
import blob.mixsession.MixerBase;
import blob.inputs2.MixNode;
import blob.param4.Parameter2;
import blob.config.ConfigStore;
import blob.config.Listener;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class GraphicEq extends blob.equalizer3.GraphicEq implements Listener {
	public final EqControl owner;
	public static final String[] FREQUENCIES = { "20", "25", "31.5", "40", "50", "63", "80", "100", "125", "160", "200", "250",
			"315", "400", "500", "630", "800", "1k", "1k25", "1k6", "2k", "2k5", "3k15", "4k", "5k", "6k3", "8k", "10k",
			"12k5", "16k", "20k" };
	public final Parameter2 curve;

	public GraphicEq(MixNode strip, EqControl ch) {
		super(blob.equalizer3.GraphicEq.DEFAULT);
		owner = ch;
		// The owner's eqSection must already be set, or this dereference throws.
		setEnabled(ch.eqSection.enabled);
		Sink sink = strip.session.scheduler;

		String path = strip.descriptor.getLabel();
		MixerBase<?> mc = strip.session;
		curve = mc.routing.offsetCurve;

		ArrayList<Slot<Float>> res = new ArrayList<Slot<Float>>();
		for (int i = 0; i < bands.length; i++) {
			// bands.length must not exceed the 31 FREQUENCIES entries, which name the bands in
			// order.
			String key = ObjectFactory.builderOf(path, "/geq/").append(FREQUENCIES[i]).toString();
			Slot<Float> param = mc.dataSource.createFloat(key, 0.5f, curve);
			res.add(param);
			sink.route(1, param);
		}
		setLevels(res);

		ConfigStore bundle = new ConfigStore(Log2.join(path, "/geq"), this);
		sink.put(bundle);
	}

	@Override
	public final boolean supportsBand(int index) {
		return index == 1 || index == 5;
	}

	@Override
	public final void setMode(int mode) {
		Slot<Integer> index = owner.modeParam;
		if (mode == 5)
			index.set(1, owner);
		else
			index.set(0, owner);
	}

	@Override
	public final void onIndexedValue(int role, String value) {
		if (role > 0) {
			// Roles are one-based band numbers: role 1 sets levels index 0, and role 0 or below is
			// ignored.
			int i = role - 1;
			float f = Float.parseFloat(value);
			f = curve.normalize(f);
			blob.equalizer3.GraphicEq peq = this;
			peq.levels.get(i).set(f, null);
		}
	}
}
