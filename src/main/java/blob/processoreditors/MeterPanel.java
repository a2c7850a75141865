/*
 * Compressor settings strip: toggle and meter strips, attack/release/auto-time controls, Lin/Log
 * and Peak/RMS buttons, and input filter and crossover panels, all bound to one dynamics
 * configuration in bindState. The panel also listens to the auto-time slot: bindState detaches
 * from the previously bound slot before attaching to the new one. The initial value and each later
 * change set the toggle's enabled state and hide the Lin/Log buttons while auto time is on.
 * MeterView lays the two button pairs out as side-by-side columns.
 */
package blob.processoreditors;

import blob.binding4.IntEqualityBinding;
import blob.strip5.SoloButton;
import blob.dynamics14.CompressorNode;
import blob.dynamics10.DynamicsCore;
import blob.dynamics2.ParamKeys;
import blob.equalizer7.EqualizerBase;
import blob.filterui.CrossoverControlPanel;
import blob.filterui.FilterControlPanel;
import blob.d5.Holder;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.model.TypedKey;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.f0.Dimens;
import blob.track.ChannelStrip;

public final class MeterPanel extends ChannelStrip.SimpleChannelStrip implements Callback {
	public final ChannelStrip.ToggleStrip compressorNode = new ChannelStrip.ToggleStrip(context);
	public final ChannelStrip.MeterStrip limiterNode = new ChannelStrip.MeterStrip(context);
	public final SettingsPanel headerNode = new SettingsPanel(context);
	public final MeterView viewNode = new MeterView(context);
	public final FilterControlPanel inputMeter = new FilterControlPanel(context);
	public final CrossoverControlPanel outputMeter = new CrossoverControlPanel(context);
	/**
	 * Slot currently listened to for auto time, kept so that the next bindState can remove this
	 * listener from it.
	 */
	private Slot boundAutoTime;

	public MeterPanel(ActivityNavigator navigator, Holder<String> holder) {
		super(navigator, holder);

		addActor(compressorNode);
		addActor(limiterNode);
		addActor(headerNode);
		addActor(viewNode);
		addActor(inputMeter);
		addActor(outputMeter);
	}

	@Override public final void onValueChanged(Object nv, Object v) {
		// Expects the slot to deliver a Boolean; the same value drives the toggle and the Lin/Log
		// visibility as in bindState.
		Boolean active = (Boolean) nv;

		compressorNode.setEnabledState(active);

		boolean inactive = !active;

		MeterView settingsView = viewNode;
		settingsView.linMeter.visible = inactive;
		settingsView.logMeter.visible = inactive;
	}

	@Override public final void bindState(ContainerNode source, ProcessorModule target, MixerBase context) {
		EqualizerBase conf = (EqualizerBase) source;
		super.bindState(conf, target, context);

		ChannelStrip.ToggleStrip compNode = compressorNode;
		compNode.bindEqualizer(conf);

		limiterNode.bindEqualizer(conf);

		// The same source must be both an EqualizerBase and a DynamicsCore, otherwise one of the
		// two casts throws.
		DynamicsCore config = (DynamicsCore) conf;
		SettingsPanel settingsNode = headerNode;

		settingsNode.attack.bindModel(config.attack);
		settingsNode.release.bindModel(config.release);

		TypedKey<Boolean> autoTimeKey = ((ParamKeys.CompressorKeys) null).AUTO_TIME;
		settingsNode.autoTime.bindStateAndShow(config.getTyped(autoTimeKey), true);

		MeterView settingsView = viewNode;
		Slot detectionModeSource = config.getTyped(DynamicsCore.detectionKey);
		Slot meterModeSource = config.getTyped(DynamicsCore.envelopeKey);

		// Each button gets an IntEqualityBinding with value 0 or 1 against a shared slot: Lin/Log
		// share the envelope slot and Peak/RMS share the detection slot.
		settingsView.linMeter.bindStateAndShow(new IntEqualityBinding(0, meterModeSource), true);
		settingsView.logMeter.bindStateAndShow(new IntEqualityBinding(1, meterModeSource), true);
		settingsView.peakMeter.bindStateAndShow(new IntEqualityBinding(0, detectionModeSource), true);
		settingsView.rmsMeter.bindStateAndShow(new IntEqualityBinding(1, detectionModeSource), true);

		FilterControlPanel inputNode = inputMeter;
		inputNode.setFilter(target, conf.getFilter());

		CrossoverControlPanel outputNode = outputMeter;
		outputNode.setCrossover(config.owner.meterSource, target);

		Slot autoUpdateTrigger = config.getTyped(autoTimeKey);
		// Detaching from the previous configuration's slot keeps a rebound panel from reacting to
		// the old configuration's changes.
		if (boundAutoTime != null) {
			boundAutoTime.removeListener(this);
		}
		boundAutoTime = autoUpdateTrigger;

		// With a null slot no listener is registered and the toggle and Lin/Log visibility stay as
		// they were, yet boundAutoTime is still set to null.
		if (autoUpdateTrigger != null) {
			autoUpdateTrigger.addListener(this);

			Boolean initVal = (Boolean) autoUpdateTrigger.get();
			compNode.setEnabledState(initVal);

			// Lin/Log choice is only available while auto time is off
			boolean inactive = !initVal;
			settingsView.linMeter.visible = inactive;
			settingsView.logMeter.visible = inactive;
		}
	}

	@Override public final Overlay[] createChildren() {
		// The view group comes last here, unlike the order in which the children were added as
		// actors.
		return new Overlay[] {
			compressorNode, limiterNode, headerNode, inputMeter, outputMeter, viewNode
		};
	}

	public static final class MeterView extends ChannelStrip.GroupStrip {
		public final SoloButton linMeter = new SoloButton(context, "Lin");
		public final SoloButton logMeter = new SoloButton(context, "Log");
		public final SoloButton peakMeter = new SoloButton(context, "Peak");
		public final SoloButton rmsMeter = new SoloButton(context, "RMS");

		public MeterView(ActivityNavigator navigator) {
			super(navigator);

			addActor(linMeter);
			addActor(logMeter);
			addActor(peakMeter);
			addActor(rmsMeter);
		}

		@Override public final Overlay createDrawable() {
			float width = Dimens.contentWidth;
			float height = Dimens.contentHeight;
			float gap = Dimens.gridSpace;
			// Builds two columns side by side, Peak/RMS first and then Lin/Log, each one content
			// cell in size; the row is padded, split against area and aligned.
			ExpandLayout controlLayout = new ExpandLayout(gap, 0);

			float detectionGap = Dimens.gridSpace;
			ColumnLayout detectionNode = new ColumnLayout(detectionGap, 2);
			detectionNode.mode = 2;
			detectionNode.spacing = 0.0F;
			detectionNode.addChild(peakMeter);
			detectionNode.addChild(rmsMeter);
			detectionNode.asLayout();
			detectionNode.setPreferredSize(width, height);
			controlLayout.addChild(detectionNode);

			float modeGap = Dimens.gridSpace;
			ColumnLayout modeNode = new ColumnLayout(modeGap, 2);
			modeNode.mode = 2;
			modeNode.spacing = 0.0F;
			modeNode.addChild(linMeter);
			modeNode.addChild(logMeter);
			modeNode.asLayout();
			modeNode.setPreferredSize(width, height);
			controlLayout.addChild(modeNode);

			controlLayout.asLayout();
			PaddingLayout pad = new PaddingLayout(controlLayout);
			pad.asLayout();

			SplitLayout split = new SplitLayout(pad, area);

			return new AlignLayout(split);
		}
	}

	public static final class SettingsPanel extends CompressorNode.TimeSection {
		public SettingsPanel(ActivityNavigator navigator) {
			super(navigator);
		}
	}
}
