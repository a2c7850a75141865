/*
 * Processor editor titled "Limiter" with a CompressorStrip model; its menu adds the resize entry
 * before the base entries, and it reports channel type 8, like MbCompModule.
 */
package blob.mixer25;

import blob.menu3.MenuEntry;
import blob.editor.mixer.ProcessorPanel;
import blob.uihints.AndroidMeterView;

public final class LimiterModule extends ProcessorModule<blob.effects10.EffectBase> {
	
	public LimiterModule(AndroidMeterView view, int index, int selected) {
		super(view, index, selected);
	}

	@Override
	public final void buildMenu(MenuEntry menu) {
		super.addResize(menu);
		super.buildMenu(menu);
	}

	@Override
	public final String getTitle() {
		return "Limiter";
	}

	@Override
	public final blob.effects10.EffectBase createModel() {
		return new blob.track.CompressorStrip(app);
	}

	@Override
	public final int getChannelType() {
		return 8;
	}

}
