/*
 * Processor editor titled "Mb-Comp" with a MultibandStrip model; the resize entry goes ahead of
 * the base menu entries, and channel type 8 matches LimiterModule.
 */
package blob.mixer25;

import blob.menu3.MenuEntry;
import blob.editor.mixer.ProcessorPanel;
import blob.uihints.AndroidMeterView;

public final class MbCompModule extends ProcessorModule<blob.effects10.EffectBase> {

	public MbCompModule(AndroidMeterView view, int index, int selected) {
		super(view, index, selected);
	}
	
	@Override
	public final void buildMenu(MenuEntry menu) {
		super.addResize(menu);
		super.buildMenu(menu);
	}

	@Override
	public final String getTitle() {
		return "Mb-Comp";
	}

	@Override
	public final blob.effects10.EffectBase createModel() {
		return new blob.track.MultibandStrip(app);
	}

	@Override
	public final int getChannelType() {
		return 8;
	}

}
