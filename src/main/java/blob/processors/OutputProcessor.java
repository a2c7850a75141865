/*
 * Main-output panel holding a fader, a stereo-link button, a pan knob, two send meters and a level
 * area. process binds them to the module's main strip, or hides the whole panel when there is
 * none. updateLayout places them in a padded row that is split against the level area.
 */
package blob.processors;

import blob.effects10.EffectBase;
import blob.meter4.PeakMeter;
import blob.dial.BarKnob;
import blob.strip5.SoloButton;
import blob.f0.Dimens;
import blob.mixer15.ChannelStrip;
import blob.mixer20.BaseChannel;
import blob.module.ProcessorModule;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.fader2.TickFader;
import blob.notify.MixService;
import blob.layout4.ExpandLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.overlay.Overlay;
import org.dranevik.mixingstation.core.settings.global.AppSettings;

public final class OutputProcessor extends EffectBase {
	public final TickFader volume;
	public final SoloButton balance;
	public final BarKnob pan;
	public final StyledArea levelMeter;
	public final PeakMeter sendLeft, sendRight;

	public OutputProcessor(ActivityNavigator navigator) {
		super(navigator);
		volume = new TickFader(context);
		balance = new SoloButton(context, "LR");
		pan = new BarKnob(context);
		levelMeter = new StyledArea(context);
		// config.items must be a MixService or this cast throws.
		AppSettings settings = ((MixService) config.items).globalSettings.userAppSettings;
		sendLeft = new PeakMeter(audioFormat, navigator);
		sendRight = new PeakMeter(audioFormat, navigator);
		// Fine adjustment follows the user setting as it was read at construction time.
		volume.setFineAdjust(settings.fineFaderEnabledSetting.value);
		addChild(levelMeter);
		addChild(sendLeft);
		addChild(sendRight);
		addChild(volume);
		addChild(balance);
		addChild(pan);
	}
	@Override
	public final void updateLayout() {
		// Spacing scales with screen density; for example, density 2.0 gives an 8-unit gap between
		// row items.
		float gap = Dimens.density * 4.0f;
		ExpandLayout root = new ExpandLayout(0.0f, 4);
		root.mode = 1;
		ExpandLayout content = new ExpandLayout(gap, 0);
		content.mode = 1;
		// Balance and pan share one column, so the row holds four items: that column, both send
		// meters and the fader.
		ColumnLayout stereoColumn = new ColumnLayout(gap, 0);
		stereoColumn.add(balance);
		stereoColumn.add(pan);
		stereoColumn.finish();
		content.add(stereoColumn);
		content.add(sendLeft);
		content.add(sendRight);
		content.add(volume);
		content.finish();
		PaddingLayout padded = new PaddingLayout(content);
		padded.finish();
		SplitLayout split = new SplitLayout(padded, levelMeter);
		root.add(split);
		root.finish();
		// Each container is finished before it is wrapped, and the root is sized last to this
		// view's bounds.
		root.setBounds(boundsX,boundsY,boundsWidth,boundsHeight);
	}
	@Override
	public final void process(ProcessorModule module, MixerBase<?> mixerBase) {
		ChannelStrip inputStrip = module.main;
		if (inputStrip == null) {
			// Without a main strip nothing below is bound on this pass, so the controls keep their
			// earlier bindings.
			visible = false;
		} else {
			visible = true;
			balance.bindState(inputStrip.stereo);
			volume.bindValue(inputStrip.fader);
			BaseChannel range = mixerBase.model.mainBus;
			PeakMeter sendLeft, sendRight;
			sendLeft = this.sendLeft; sendRight = this.sendRight;
			// The send meters read from the first channel of the console's main bus. If the bus is
			// empty, both meters are hidden.
			if (range.count > 0) {
				ProcessorModule n = mixerBase.channels[range.offset];
				sendLeft.setSource(n.inputBus);
				sendRight.setSource(n.sendBus);
			} else {
				sendLeft.visible = false;
				sendRight.visible = false;
			}
			pan.bindModelNamed("Pan", inputStrip.pan);
		}
	}

	@Override
	public final Overlay createDrawable() {
		// Returns null, so this view supplies no drawable of its own.
		return null;
	}
}
