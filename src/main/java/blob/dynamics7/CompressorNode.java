/*
 * Compressor strip that binds a toggle, a meter strip, a knee group, an equalizer panel and a
 * limiter block to one EqualizerBase container. bindState wires the soft-knee button to its slot.
 * It then subscribes the knee group to the auto-time slot, so every later value change updates the
 * toggle's enabled state. KneeSettingsNode holds that listener and removes it in getRoot. When the
 * container has no auto-time slot, the auto-time button is hidden and the toggle is left as it
 * was.
 */
package blob.dynamics7;

import blob.strip5.SoloButton;
import blob.dynamics2.ParamKeys;
import blob.effect.LimiterStage;
import blob.dynamicspanel.EqualizerPanel;
import blob.equalizer7.EqualizerBase;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.track.ChannelStrip;

public final class CompressorNode extends ChannelStrip.SimpleChannelStrip {
	public final ChannelStrip.ToggleStrip autoTimeToggle;
	public final KneeSettingsNode kneeSettings;
	public final EqualizerPanel levelMeter;
	public final ChannelStrip.MeterStrip attackControls;
	public final LimiterStage.LimiterBlock sideChainControls;

	public CompressorNode(ActivityNavigator navigator, Holder<String> source) {
		super(navigator, source);
		autoTimeToggle = new ChannelStrip.ToggleStrip(context);
		attackControls = new ChannelStrip.MeterStrip(context);
		kneeSettings = new KneeSettingsNode(context);
		levelMeter = new EqualizerPanel(context);
		sideChainControls = new LimiterStage.LimiterBlock(context);

		// Set before any binding so the meter strip is configured when bindState later binds it.
		attackControls.preferBalance = true;

		addChild(autoTimeToggle);
		addChild(attackControls);
		addChild(kneeSettings);
		addChild(levelMeter);
		addChild(sideChainControls);
	}

	@Override
	public final void bindState (ContainerNode container, ProcessorModule module, MixerBase session) {
		// The container must be an EqualizerBase; every cast below throws ClassCastException
		// otherwise.
		super.bindState((EqualizerBase) container, module, session);

		autoTimeToggle.bindEqualizer((EqualizerBase) container);

		attackControls.bindEqualizer((EqualizerBase) container);

		// This must happen before the listener is added and before setEnabledState, because both
		// go through knees.autoTimeToggle and would hit a null reference otherwise.
		kneeSettings.autoTimeToggle = autoTimeToggle;

		kneeSettings.softKneeField.bindStateAndShow(((EqualizerBase) container).getSlot(ParamKeys.CompressorKeys.SOFT_KNEE), true);
		kneeSettings.autoTimeBinding = ((EqualizerBase) container).getSlot(ParamKeys.CompressorKeys.AUTO_TIME);
		KneeSettingsNode knees = kneeSettings;
		if (knees.autoTimeBinding != null) {
			knees.autoTimeBinding.addListener((knees));
			knees.autoTimeField.bindStateAndShow(knees.autoTimeBinding, true);
			// The current slot value is applied right away so the toggle matches the slot before
			// any change arrives.
			Boolean state = knees.autoTimeBinding.get();
			knees.autoTimeToggle.setEnabledState(state);
		}
		else {
			// A null slot means no listener was registered, so getRoot has nothing to remove.
			knees.autoTimeField.visible = false;
		}

		levelMeter.applySettings(module, ((EqualizerBase) container).getFilter());
		sideChainControls.applySettings(module);
	}

	@Override
	public final Overlay[] createChildren() {
		return new Overlay[] {autoTimeToggle, attackControls, kneeSettings, levelMeter, sideChainControls};
	}

	/**
	 * Group holding the soft-knee and auto-time buttons; as a Callback it mirrors the auto-time
	 * Boolean onto the toggle given by its owner.
	 */
	public static final class KneeSettingsNode extends ChannelStrip.GroupStrip implements Callback {
		public final SoloButton autoTimeField, softKneeField;
		public Slot<Boolean> autoTimeBinding;
		public ChannelStrip.ToggleStrip autoTimeToggle;

		public KneeSettingsNode(ActivityNavigator navigator) {
			super(navigator);

			autoTimeField = new SoloButton(context, "Auto time");
			softKneeField = new SoloButton(context, "Soft Knee");

			addChild(softKneeField);
			addChild(autoTimeField);
		}

		@Override
		public final void onValueChanged (Object value, Object other) {
			// The second argument is ignored, and a non-Boolean value would fail the cast.
			Boolean state = (Boolean) value;
			autoTimeToggle.setEnabledState(state);
		}

		@Override
		public final void getRoot () {
			super.getRoot();
			// Unsubscribes from the slot it joined in bindState, so a removed node no longer
			// drives the toggle.
			if (autoTimeBinding != null) {
				autoTimeBinding.removeListener(this);
			}
		}
	}
}
