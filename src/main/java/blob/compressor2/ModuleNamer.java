package blob.compressor2;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.dynamics2.ParamKeys;
import blob.gainmix.ViewModelWrapper;
import blob.module.ProcessorModule;
import blob.routing21.Tag;

import java.util.ArrayList;

/**
 * Processing chain of a CompressorModel strip. The "proc" order string that CompressorModel binds
 * holds one lowercase letter per stage (g, i, q, e, d, c, m); each letter becomes the key of its
 * section, in string order.
 */
public final class ModuleNamer
extends ViewModelWrapper implements Callback<String> {

	public ModuleNamer(ProcessorModule module) {
		super(module);
	}

	/**
	 * A module without a "proc" value keeps the default collection.
	 */
	@Override
	public final void collectItems() {
		Slot<String> order = ((ProcessorModule) this.delegate).root.bindByName("proc");
		if(order == null) {
			super.collectItems();
			return;
		}
		order.addListener(this);
		onValueChanged(order.get(), null);
	}

	/**
	 * Unknown letters are skipped. For example "gqc" gives gate, peq, dyn.
	 */
	@Override
	public final void onValueChanged(String order, Object source) {
		ArrayList<Tag> keys = new ArrayList<Tag>();
		for(int i = 0; i < order.length(); i++) {
			String key;
			switch(order.charAt(i)) {
			case 'g': key = "gate"; break;
			case 'i': key = ParamKeys.InsertKeys.INSERTS.name; break;
			case 'q': key = "peq"; break;
			case 'e': key = "geq"; break;
			case 'd': key = "deesser"; break;
			case 'c': key = "dyn"; break;
			case 'm': key = "mbc"; break;
			default: continue;
			}
			keys.add(new Tag(key));
		}
		((ProcessorModule) this.delegate).bindings.update(keys, this);
	}
}
