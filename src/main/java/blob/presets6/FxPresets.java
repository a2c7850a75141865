/*
 * An FX preset manager registered as "fxPresets" that skips entries from banks 15 and 16 when they
 * are added. It passes preset file reading and index loading to ThemeSupport.
 */
package blob.presets6;

import blob.singleton.Singleton;
import blob.console3.ParamLabels;
import blob.items.ThemeSupport;
import blob.mixsession.MixerBase;
import blob.presets7.FxPresetManager;
import blob.presets7.PresetEntry;
import blob.presets7.PresetSlots;

import java.io.IOException;
import java.util.List;

@Singleton("fxPresets")
public class FxPresets extends FxPresetManager{

	@Override
	public final void addItem(final PresetEntry p){
		// entries of banks 15 and 16 are not listed
		if((p.getBank() != 15) && (p.getBank() != 16)){
			super.addItem(p);
		}
	}
	
	
	/**
	 * This constructor passes no preset slot source; the other one hands its source to the base
	 * class.
	 */
	public FxPresets(MixerBase<?> mixer,ParamLabels param) {
		super(mixer,param,null);
	}


	@Override
	public final byte[] serialize(final blob.preset5.PresetEntry e) throws IOException {
		// Returns the preset's file bytes as ThemeSupport reads them, with no further encoding.
		return ThemeSupport.readFileBytes(e);
	}
	@Override
	public final void parse(final String e,final String type,final int folder,final List out) throws IOException {
		ThemeSupport.loadIndex(e,type,folder,out);
	}

	public FxPresets(MixerBase mixer,ParamLabels param,PresetSlots source) {
		super(mixer,param,source);
	}
	
}
