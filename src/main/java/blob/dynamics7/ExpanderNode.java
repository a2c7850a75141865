/*
 * Mixer panel that appends one group with an "Expander" button to the inherited controls.
 * bindState runs the base binding, then binds that button to the container's slot named
 * "expander". createChildren returns the base children followed by the new group.
 */
package blob.dynamics7;

import blob.util2.ArrayUtils;
import blob.strip5.SoloButton;
import blob.equalizer7.EqualizerBase;
import blob.d5.Holder;
import blob.mixerpanel.ExtendedMixerPanel;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.track.ChannelStrip;

public final class ExpanderNode extends ExtendedMixerPanel {

	public final ExpanderSettingsNode expanderSettings;

	public ExpanderNode(ActivityNavigator navigator, Holder<String> source) {
		super(navigator, source);
		expanderSettings = new ExpanderSettingsNode(context);
		addChild(expanderSettings);
	}

	@Override
	public final void bindState (ContainerNode node, ProcessorModule module, MixerBase<?> mixer) {
		// Callers must pass an EqualizerBase; other nodes fail this cast.
		EqualizerBase container = (EqualizerBase) node;
		super.bindState(container, module, mixer);
		expanderSettings.expanderField.bindStateAndShow(container.bindByName("expander"), true);
	}

	@Override
	public final Overlay[] createChildren () {
		// The base panel's children keep their order and the expander group is appended last.
		return ArrayUtils.concat(super.createChildren(), new Overlay[] {expanderSettings});
	}

	public static final class ExpanderSettingsNode extends ChannelStrip.GroupStrip {
		public final SoloButton expanderField;

		public ExpanderSettingsNode(ActivityNavigator navigator) {
			super(navigator);
			expanderField = new SoloButton(context, "Expander");
			addChild(expanderField);
		}
	}
}
