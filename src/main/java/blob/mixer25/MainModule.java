package blob.mixer25;

import blob.editor.mixer.ProcessorPanel;
import blob.uihints.AndroidMeterView;

public final class MainModule extends ProcessorModule<ProcessorPanel> {
	
	public MainModule(AndroidMeterView view, int index, int selected) {
		super(view, index, selected);
	}

	@Override
	public final ProcessorPanel createModel() {
		// The panel comes from the host's engine. The cast requires the host to be a MainHost.
		return ((blob.mixer28.AbstractMixerScreen) context).engine.createMainPanel(app);
	}

	@Override
	public final int getChannelType() {
		return 256;
	}

	@Override
	public final String getTitle() {
		return "Main";
	}

}
