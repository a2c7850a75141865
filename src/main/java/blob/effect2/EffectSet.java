/*
 * Effect module that offers five effects by index and keeps all their settings in one ParamMap.
 * ParamMap creates a property holder per slot key on first request and listens to each holder.
 * When a change arrives with a non-null second argument, it snapshots every slot into a
 * DevsonObject and transfers that snapshot to itself. assign goes the other way and pushes each
 * stored entry's first value back into its holder.
 */
package blob.effect2;

import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.dispatch2.Registry;
import blob.bindings3.FieldFactory;
import blob.binding4.PropertyFactory;
import blob.pref.ValueHolder;
import blob.value.TypedValue;
import blob.binding7.Callback;

import java.util.HashMap;
import java.util.Map;

public final class EffectSet extends EffectModule {
	public static final class ParamMap extends ValueHolder<DevsonObject> implements Callback<Object> {
		public final HashMap<String, PropertyFactory> paramsByKey = new HashMap<>();

		public final PropertyFactory getParam(String key) {
			HashMap<String, PropertyFactory> params = paramsByKey;
			PropertyFactory holder = params.get(key);
			if (holder == null) {
				// The holder is registered as a listener only after the initial 0f transfer, so
				// this map is not yet listening while that default is written.
				holder = new FieldFactory(null, null, null);
				holder.transfer(0f, this, holder);
				holder.addListener(this);
				params.put(key, holder);
			} return holder;
		}

		@Override
		public final void onValueChanged(Object key, Object value) {
			// assign calls transfer with a null second argument.
			if (value == null) return;
			DevsonObject list = new DevsonObject();
			// HashMap order decides the key order in the snapshot, and each entry wraps exactly
			// one value.
			for (Map.Entry<String, PropertyFactory> mapping : paramsByKey.entrySet()) {
				DevsonValue mapped = new DevsonValue();
				Object v = mapping.getValue().value;
				mapped.values.add(v);
				list.putValues(mapped, mapping.getKey());
			}
			transfer(list, value, this);
		}

		@Override
		public final void assign(TypedValue v) {
			// Unknown keys get a fresh holder through getParam, and only the first value of each
			// entry is read, which matches the single value onValueChanged writes.
			for (Map.Entry<String, DevsonValue> mapping: (DevsonObject) v.value) {
				ValueHolder holder = getParam(mapping.getKey());
				holder.transfer(mapping.getValue().values.get(0), null, holder);
			}
		}

		public ParamMap(Registry registry, String key, DevsonObject value) {
			super(registry, key, value, null);
		}
	}
	// Unusable: unboxing the null index throws NullPointerException before the module is built.
	public EffectSet() {super(null, (Integer) null);}
	public EffectSet(EffectRack host, int idx) {super(host, idx);}

	@Override public final EffectInfo[] getInfos() {
		return getEffectRange(0, 4);
	}
	/**
	 * Each call builds a new instance, and any index outside 0 to 4 yields null.
	 */
	@Override public final Effect<?> getEffect(int i) {
		switch (i) {
			case 0: return new ReverbEffect(this);
			case 1: return new RoomEffect(this);
			case 2: return new DelayEffect(this);
			case 3: return new ChorusEffect(this);
			case 4: return new Dx480Effect(this);
		} return null;
	}

	/**
	 * Every effect's reset calls getParam on this directly, so it must be set before reset runs.
	 */
	public ParamMap params4;
}
