package blob.widgets;

import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.strip5.SoloButton;

/**
 * One destination of a talkback channel (TalkbackPanel): a toggle bound to the destination's flag
 * and labelled with the name of the destination channel.
 */
public final class DestinationToggle extends SoloButton {
	public final MixerBase<?> mixer;
	/** The destination channel; null until setRoute. */
	public ProcessorModule route;

	public DestinationToggle(MixerBase<?> mixer, ActivityNavigator context) {
		super(context, "");
		this.mixer = mixer;
	}

	/**
	 * The routing item's destination channel; the label follows its name.
	 */
	public final void setRoute(ProcessorModule route) {
		this.route = route;
		setLabelText(route.settings.nameModel);
	}
}
