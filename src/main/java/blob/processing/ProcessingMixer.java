/*
 * Applies a processing type to a mixer source. readConfig stores the type, and update passes it to
 * the source and, for the first model matching module, selects an option on the host's index slot.
 * Before readConfig runs, the type is 0.
 */
package blob.processing;

import blob.d5.Option;
import blob.devson.DevsonObject;
import blob.dynamics2.ParamKeys;
import blob.mixers.MixerModel;
import blob.layer.Log2;
import blob.mixsession.MixerBase;
import blob.equalizer7.EnableableSource;
import blob.equalizer7.IndexedEqualizer;
import blob.binding7.Slot;

public class ProcessingMixer implements ProcessingListener {
	
	public final EnableableSource mixer;
	public final IndexedEqualizer host; // may be null
	
	public int processingType;
	
	public ProcessingMixer(EnableableSource mixer, IndexedEqualizer module) {
		this.mixer = mixer;
		this.host = module;
	}
	
	@Override
	public final void readConfig(int ch, int module, DevsonObject config) {
		// A missing key yields -1, which is stored as is and only logged; when ch equals module,
		// no compatibility warning is given.
		this.processingType = config.getInt(-1, "processingType");
		if (processingType != -1) {
			if (!mixer.supportsBand(processingType) && ch != module) {
				Log2.warn("Processing type not compatible with mixer");
			}
		}
		else {
			Log2.warn("Processing type missing");
		}
	}
	
	@Override
	public final boolean matches(MixerBase in, int module) {
		return in.context.nameTable.getSortOrder() == module;
	}
	
	@Override
	public final boolean isActive() {
		return mixer != null;
	}
	
	@Override
	public void update(boolean locked, MixerBase<?> in, int module, DevsonObject data, DevsonObject replace) {
		if (locked) {
			return;
		}
		// The mode is set before the host and slot checks, so it applies even when no option gets
		// selected.
		mixer.setMode(processingType);
		MixerModel[] mixers = in.context.nameTable.getSeries().handlers;
		for (MixerModel m : mixers) {
			if (m.getSortOrder() == module) {
				IndexedEqualizer ie = host;
				if (ie == null) {
					return;
				}
				Slot<Integer> fs = ie.getIndex();
				if (fs == null) {
					return;
				}
				
				// A missing model key yields Integer.MIN_VALUE; the first option whose code equals
				// the value is set by its order.
				int compress = data.getInt(Integer.MIN_VALUE, ParamKeys.MODEL.name);
				Option[] ov = fs.getParameter().getOptions();
				for (Option v : ov) {
					if (v.code == compress) {
						fs.set(v.order, this);
						return;
					}
				}
				return;
			}
		}
	}
}
