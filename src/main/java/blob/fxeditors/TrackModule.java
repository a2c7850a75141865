/*
 * Binds a single ModuleView to an EqualizerBase. Its meter shows the node's state, and the left
 * and right knobs drive preamp and threshold. The labeled knob and the switch take the
 * OptoProcessor emphasis and limit values. The view is both the panel's node and its only child.
 */
package blob.fxeditors;

import blob.overlay.Overlay;
import blob.fxpanel.BlankPanel;
import blob.fxpanel.AhTronikKnob;
import blob.fxpanel.ModuleView;
import blob.dial.LabeledKnob;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.dynamics13.OptoProcessor;
import blob.dynamicspanel.BasePanel;
import blob.equalizer7.EqualizerBase;
import blob.screen.ActivityNavigator;
import blob.toggle.BoundSwitch;

public final class TrackModule extends BasePanel
{
	public final ModuleView levelSettings = new ModuleView(context, 1);

	@Override
	public final Overlay getNode()
	{
		return levelSettings;
	}

	@Override
	public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixer)
	{
		EqualizerBase eq = (EqualizerBase) node;

		// Binds the base settings first, then the parts of the view.
		bindSettings(eq, module);

		// Each part is cast to a concrete type, so the ModuleView must hold parts of those types
		// or the casts throw.
		ModuleView view = levelSettings;
		((BlankPanel) view.meter).source = eq.state;
		((AhTronikKnob) view.leftKnob).bindModel(eq.getPreamp());
		((AhTronikKnob) view.rightKnob).bindModel(eq.getThreshold());

		((LabeledKnob) view.knob).bindModel(eq.getTyped(OptoProcessor.optoEmphasis));

		BoundSwitch toggle = (BoundSwitch) view.switchControl;
		toggle.bindValue(eq.getTyped(OptoProcessor.optoLimit));
	}

	public TrackModule(ActivityNavigator app)
	{
		super(app);
		addChild(levelSettings);
	}
}
