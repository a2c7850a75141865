/*
 * Builds the mixer settings form as titled groups, each field bound to a key in the app's settings
 * node or in one of its child objects. Groups are appended in display order: global knobs, channel
 * spill, channel views, sends on fader, and mixer UI. A final mixer-specific group is added only
 * when the mixer defines options, and those are stored under the mixer node's "extra" object. The
 * two field variables are reused, so each block must finish configuring its field before the next
 * block reassigns it.
 */
package blob.settings;

import java.util.ArrayList;

import blob.prefs2.BooleanPreferenceBinding;
import blob.prefs2.IntPreferenceBinding;
import blob.settings7.NamedSetting;
import blob.devson.DevsonObject;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.d5.Holder;
import blob.uihints.AndroidMeterView;

import org.dranevik.mixingstation.core.settings.model.KnobSettings;

public final class MixerPage extends TabbedSettingsScreen {


	/**
	 * Builds a new FormGroupList on every call; nothing is cached on the page.
	 */
	@Override public final FormGroupList createSettings() {
		FormGroupList settings = new FormGroupList();
		// The app's user settings, where these UI options are stored.
		DevsonObject uiSettings = appNode;
		// One variable for toggles and one for integer choice fields; every block reassigns them
		// before adding a field.
		FieldSpec.BooleanFieldSpec settingsX;
		FieldSpec.IntFieldSpec settingsY;

		{//global
			FormGroup form = new FormGroup("Global knobs / sliders");
			settings.add(form);

			{
				// Stored on the top-level node, unlike the knob fields below, which live in the
				// knobSettings child.
				settingsY = FieldSpec.createInt("PEQ sensitivity");
				settingsY.options = KnobSettings.ratioOptions();
				settingsY.bindSource(uiSettings, "peqPinchRatios");
				settingsY.hint = "peqPinchSens.help";
				form.addField(settingsY);
			}
			// Knob sensitivity and the three click actions are all keyed inside this child object.
			DevsonObject sub = uiSettings.getObject("knobSettings");
			{
				settingsY = FieldSpec.createInt(
						"Knob/Slider sensitivity");
				settingsY.options = KnobSettings.ratioOptions();
				settingsY.bindSource(sub, "knobRatios");
				settingsY.hint = "knobSens.help";
				form.addField(settingsY);
			}
			{
				// One array backs all three click fields, so they offer identical choices in the
				// same order.
				Holder<String>[] actions = KnobSettings.clickActions();

				{
					settingsY = FieldSpec.createInt("Click");
					settingsY.options = actions;
					settingsY.bindSource(sub, "knobClick");
					settingsY.hint = "sliderClick.help";
					form.addField(settingsY);
				}
				{
					settingsY = FieldSpec.createInt("Double click");
					settingsY.options = actions;
					settingsY.bindSource(sub, "knobDoubleClick");
					settingsY.hint = "sliderDClick.help";
					form.addField(settingsY);
				}
				{
					settingsY = FieldSpec.createInt("Long click");
					settingsY.options = actions;
					settingsY.bindSource(sub, "knobLongClick");
					settingsY.hint = "sliderLClick.help";
					form.addField(settingsY);
				}
			}
		}
		{//spill
			FormGroup form = new FormGroup("Channel spill");
			settings.add(form);

			// All spill options are keyed inside the chSpill child object.
			DevsonObject spillSettings = uiSettings.getObject("chSpill");

			{
				settingsX = FieldSpec.createToggle("Enable Spill");
				settingsX.bindSource(spillSettings, "enabled");
				settingsX.hint = "spillOn.help";
				settingsX.visible = true;
				form.addField(settingsX);
			}

			{
				settingsY = FieldSpec.createInt("Alignment");
				// The stored value is the code, so 0 is Left, 1 is Center and 2 is Right.
				settingsY.options = new Holder[]{
						Holder.withCode(0, "Left"),
						Holder.withCode(1, "Center"),
						Holder.withCode(2, "Right"),
				};
				settingsY.bindSource(spillSettings, "placement");
				settingsY.hint = "spillAlign.help";
				settingsY.visible = true;
				form.addField(settingsY);
			}

			{
				settingsX = FieldSpec.createToggle("Include DCA");
				// Labelled "Include DCA" but stored under the includeMain key.
				settingsX.bindSource(spillSettings, "includeMain");
				settingsX.hint = "spillWithMain.help";
				settingsX.visible = true;
				form.addField(settingsX);
			}
		}
		{
			FormGroup form = new FormGroup("Channel views");
			settings.add(form);
			// A single toggle keyed on the top-level node.
			settingsX = FieldSpec.createToggle( "Follow Layers");
			settingsX.bindSource(uiSettings, "useLayersForChannelSwitching");
			settingsX.hint = "chPrvNxtFollowLayer.help";
			form.addField(settingsX);
		}
		{//sofs
			FormGroup form = new FormGroup("Sends on fader");
			settings.add(form);

			{
				settingsX = FieldSpec.createToggle(  "Use send 'on'");
				// Stored under soFmixMute on the top-level node, as are all the sends-on-fader
				// toggles in this group.
				settingsX.bindSource(uiSettings, "soFmixMute");
				settingsX.hint = "sofUseSendOn.help";
				form.addField(settingsX);
			}
			{//muteForSends
				settingsX = FieldSpec.createToggle( "Use 'Mute' for sends");
				settingsX.bindSource(uiSettings, "muteForSends");
				settingsX.hint = "sofMuteForOn.help";
				settingsX.visible = true;
				form.addField(settingsX);
			}
			{
				settingsX = FieldSpec.createToggle( "Mix list");
				settingsX.bindSource(uiSettings, "showSoFMixList");
				settingsX.hint = "sofShowList.help";
				form.addField(settingsX);
			}
			{
				settingsX = FieldSpec.createToggle(
						"Flashing SoF");
				settingsX.bindSource(uiSettings, "flashingSendsOnFader");
				settingsX.hint = "sofFlash.help";
				form.addField(settingsX);
			}
			{//sofBg
				settingsX = FieldSpec.createToggle(
						"SoF Background");
				settingsX.bindSource(uiSettings, "sofBg");
				settingsX.hint = "mixerColorBgUseSof.help";
				form.addField(settingsX);
			}
			{//sofFaderSlot
				settingsX = FieldSpec.createToggle(
						"SoF Fader-Glow");
				settingsX.visible = true;
				settingsX.bindSource(uiSettings, "sofFaderSlot");
				settingsX.hint = "mixerColorSlotUseSof.help";
				form.addField(settingsX);
			}
			{//sofFaderKnob
				settingsX = FieldSpec.createToggle(
						"SoF Fader-Knob");
				settingsX.visible = true;
				settingsX.bindSource(uiSettings, "sofFaderKnob");
				settingsX.hint = "mixerColorKnobUseSof.help";
				form.addField(settingsX);
			}
		}
		{
			FormGroup form = new FormGroup("Mixer UI");
			settings.add(form);
			{
				settingsX = FieldSpec.createToggle(
						"DCA fader indicator");
				settingsX.visible = true;
				// Labelled "DCA fader indicator" but stored under efLvl.
				settingsX.bindSource(uiSettings, "efLvl");
				settingsX.hint = "mixerEffectLvl.help";
				form.addField(settingsX);
			}
			{//chColorFaderSlot
				settingsX = FieldSpec.createToggle(
						"Ch Color Fader-Glow");
				settingsX.visible = true;
				settingsX.bindSource(uiSettings, "chColorFaderSlot");
				settingsX.hint = "mixerColorSlowUseCh.help";
				form.addField(settingsX);
			}
			{//chColorFaderKnob
				settingsX = FieldSpec.createToggle(
						"Ch Color Fader-Knob");
				settingsX.visible = true;
				settingsX.bindSource(uiSettings, "chColorFaderKnob");
				settingsX.hint = "mixerColorKnobUseCh.help";
				form.addField(settingsX);
			}

			{
				settingsX = FieldSpec.createToggle(
						"Use 'On' as 'Mute'");
				settingsX.bindSource(uiSettings, "onAsMute");
				settingsX.hint = "onForMute.help";
				settingsX.visible = true;
				form.addField(settingsX);
			}
			{
				settingsX = FieldSpec.createToggle(
						"Mute Enable");
				// Short keys mE here and ffE below are the stored names, so renaming them would
				// orphan saved values.
				settingsX.bindSource(uiSettings, "mE");
				settingsX.hint = "muteEnable.help";
				form.addField(settingsX);
			}
			{
				settingsX = FieldSpec.createToggle(
						"Fine Fader");
				settingsX.bindSource(uiSettings, "ffE");
				settingsX.hint = "fine.help";
				form.addField(settingsX);
			}

			{//fxTapPopup

				settingsX = FieldSpec.createToggle(
						"FX Tap Time");
				settingsX.bindSource(uiSettings, "fxTapPopup");
				settingsX.visible = true;
				settingsX.hint = "fxBtnInPopup.help";
				form.addField(settingsX);
			}

		}
		{
			// Mixer-specific values go under the mixer node's extra object, which is separate from
			// the app node used above.
			DevsonObject setting = mixerNode.getObject("extra");
			ArrayList<NamedSetting> extra = mixer.createOptionDefs();
			// An empty definition list adds no group at all, so the form never shows an empty
			// heading.
			if (!extra.isEmpty()) {
				FormGroup form = new FormGroup("Mixer specific");
				settings.add(form);

				for (NamedSetting sg : extra) {
					FieldSpec field;
					// settings with options become choice fields, all others toggles
					if (sg.sink != null) {
						// Both kinds of binding receive the definition's path and the extra node,
						// so each option is keyed by its own path there.
						field = FieldSpec.createIntFromSource(sg.key,
								new IntPreferenceBinding(sg.path, setting, sg.sink));
						field.hint = sg.hint;
					} else {
						BooleanPreferenceBinding toggle = new BooleanPreferenceBinding(
								sg.path, setting, sg.enabled);
						FieldSpec.BooleanFieldSpec toggleField = FieldSpec.createToggle(sg.key);
						toggleField.binding = toggle;
						toggleField.hint = sg.hint;
						field = toggleField;
					}
					// Visibility is only ever raised here; a definition with visible false leaves
					// the field's default.
					if (sg.visible) field.visible = true;

					form.addField(field);
				}
			}
		}


		return settings;
	}

	@Override
	public final String getTitle() {
		return "Mixer";
	}

	public MixerPage(AndroidMeterView v, int tab) {
		super(v, tab);
	}
}
