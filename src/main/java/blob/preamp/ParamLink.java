/*
 * Computed value that decides which gain controls a channel's preamp exposes. Once activated, it
 * listens to the section's source-select and trim-flag slots. It builds a PreampControl from the
 * digital gain alone when trim is on, or from the stored gain and phantom values otherwise. reset
 * clears value and detaches both listeners.
 */
package blob.preamp;

import blob.compressor3.CompressorParams;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.ParamKeys;
import blob.mixsession.PreampControl;
import blob.model.DataModelLeaf;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.pref.ComputedValue;

public final class ParamLink extends blob.values.ValueHolder {
	public final ProcessorModule host;
	public final int mode;
	public final ChannelSection paramTable;
	public final Slot<Integer> indexBus;
	public final Slot<Boolean> enabledBus;
	public ParamLink(int pSrc, ProcessorModule ch) {
		super(null);
		this.host = ch;
		this.mode = pSrc;
		paramTable = ch.settings;
		indexBus = paramTable.getSourceSelect();
		enabledBus = paramTable.getTyped(CompressorParams.hasTrim);
	}
	@Override
	public final void onActivated() {
		if(indexBus != null) indexBus.addListener(this);
		if(enabledBus != null) enabledBus.addListener(this);
	}
	@Override
	public final PreampControl computeValue() {
		ChannelSection tt = paramTable;
		// A missing section, settings state or source slot each give the default control.
		if(tt == null) return PreampControl.DEFAULT;
		ProcessorModule c = host;
		if(c.settingsState == null) return PreampControl.DEFAULT;
		Slot<Integer> ss = indexBus;
		if(ss == null) return PreampControl.DEFAULT;
		int ty = mode;
		// mode 0 follows the currently selected source
		if(ty == 0) ty = ss.get().intValue() + 1;
		if(ty == 3 || ty == 4) return PreampControl.DEFAULT;
		if(enabledBus.get().booleanValue())
			return new PreampControl(tt.getTyped(CompressorParams.digiGain), null);
		else {
			DataModelLeaf st = c.settingsState;
			return new PreampControl(st.getTyped(ParamKeys.GAIN), st.getTyped(ParamKeys.PHANTOM));
		}
	}
	@Override
	public final void reset() {
		value = null;
		if(indexBus != null) indexBus.removeListener(this);
		if(enabledBus != null) enabledBus.removeListener(this);
	}
}
