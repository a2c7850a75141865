/*
 * Builds and binds the settings panel for a two-voice keyed effect: key and scale selection, two
 * voice sections, and a column of send and variation knobs. The constructor creates every control
 * once and adds it as a child. createLayout arranges those same instances into columns, wrapping
 * them with padding and pairing them with styled background areas. populate binds each control to
 * a named slot of the effect, and fills the two voice sections from the first two children of the
 * effect's "voices" node through VoiceSection.loadVoice.
 */
package blob.fxsections;

import blob.binding4.NotBinding;
import blob.rack3.ChannelState;
import blob.strip5.SoloButton;
import blob.overlay.Overlay;
import blob.binding.Effect;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.fxpanel.ObjectFactory;
import blob.geom.Vec2;
import blob.gesture.SimpleActorGroup;
import blob.netheader.MultiFactory;
import blob.dial.BarKnob;
import blob.textlabel.TextLabel;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.PairLayout;
import blob.layout4.SplitLayout;
import blob.controls5.BaseListView;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixsession.MixerBase;
import blob.model.Node2;
import blob.screen.ActivityNavigator;
import blob.slider.view.KnobPanel;
import blob.slider.view.ModeSlider;
import blob.binding7.Slot;
import blob.shapes.StyledArea;
import blob.f0.Dimens;

import java.util.ArrayList;

public final class KeyboardSection extends BaseMenuPanel
{
	/**
	 * Background area paired with the padded main content in the outer SplitLayout at the end of
	 * createLayout.
	 */
	public final StyledArea mainBinder = new StyledArea(this.context);

	/**
	 * Background area paired with the padded key settings column only.
	 */
	public final StyledArea pitchBinder = new StyledArea(this.context);

	// Key
	public final SoloButton manualKeyParam = new SoloButton(this.context, "Manual Key");

	public final SoloButton globalKeyParam = new SoloButton(this.context, "Global Key");
	public final TextLabel keyParam = new TextLabel(this.context, "Key");
	public final BaseListView keyControl = new BaseListView(this.context);
	public final TextLabel scaleParam = new TextLabel(this.context, "Scale");
	public final BaseListView scaleControl = new BaseListView(this.context);

	// Voices
	public final VoiceSection voice1 = new VoiceSection(this.context, 1);
	public final VoiceSection voice2 = new VoiceSection(this.context, 2);

	// Sends
	public final KnobPanel reverbSend = new KnobPanel(this.context);
	public final KnobPanel chorusSend = new KnobPanel(this.context);

	// Controls
	public final KnobPanel autoExpControl = new KnobPanel(this.context);
	public final KnobPanel pitchVarControl;
	public final KnobPanel timeVarControl;

	@Override
	public final Overlay createLayout()
	{
		// Key
		ColumnLayout keySettingsColumn = new ColumnLayout(10.0F * Dimens.unit, 0);
		keySettingsColumn.addChild(manualKeyParam);
		keySettingsColumn.addChild(globalKeyParam);
		keySettingsColumn.addChild(keyParam);
		keySettingsColumn.addChild(keyControl);
		keySettingsColumn.addChild(scaleParam);
		keySettingsColumn.addChild(scaleControl);
		// The key column is laid out before it is handed to finishLayout, whose returned list
		// supplies the item that gets padded below.
		keySettingsColumn.asLayout();

		ArrayList keyItems = blob.fxpanel.ObjectFactory.finishLayout(keySettingsColumn);
		float spacing = Dimens.padding;
		// Wrapper column for the key settings; alignment 2 and fill 0 are the same values used for
		// the outer wrapper.
		ColumnLayout keySettings = blob.netheader.MultiFactory.addAndCreateEntry(keyItems, keySettingsColumn, 0, 0.0F);
		keySettings.alignment = 2;
		keySettings.fill = 0;

		StyledArea binder1 = this.pitchBinder;
		// Only the first item of the list from finishLayout is padded and split against the pitch
		// background.
		PaddingLayout inner0 = new PaddingLayout((Overlay) keyItems.get(0));
		inner0.setPadding(spacing);

		inner0.asLayout();
		// The SplitLayout joins the padded key content and its background area into one child of
		// the wrapper.
		keySettings.addChild(new SplitLayout(inner0, binder1));
		keySettings.asLayout();
		keySettings.preferredSize.x = keySettings.preferredSize.x;

		// Voices
		ExpandLayout root = new ExpandLayout(10.0F * Dimens.unit, 0);
		// The root row holds the wrapped key column, not the raw one, so its background travels
		// with it.
		root.addChild(keySettings);
		root.addChild(voice1);
		root.addChild(voice2);

		// Sends
		ColumnLayout sendColumn = new ColumnLayout(30.0F * Dimens.unit, 0);
		sendColumn.addChild(this.reverbSend);
		sendColumn.addChild(this.chorusSend);
		sendColumn.addChild(this.autoExpControl);
		sendColumn.addChild(this.pitchVarControl);
		sendColumn.addChild(this.timeVarControl);
		sendColumn.asLayout();
		// The send column is 30 units wide against 10 for the key column, and it is added as the
		// last child of the root row.
		root.addChild(sendColumn);

		ArrayList mainItems = ObjectFactory.finishLayout(root);
		float spacing1 = Dimens.padding;
		ColumnLayout main = MultiFactory.addAndCreateEntry(mainItems, root, 0, 0.0F);
		main.alignment = 2;
		main.fill = 0;

		StyledArea binder = this.mainBinder;
		// Same padding and background pattern as the key column, now around the whole root row
		// with mainBinder.
		PaddingLayout inner = new PaddingLayout((Overlay) mainItems.get(0));
		inner.setPadding(spacing1);
		inner.asLayout();

		main.addChild(new SplitLayout(inner, binder));
		main.asLayout();
		main.preferredSize.x = main.preferredSize.x;

		return main;
	}

	@Override
	public final void populate(Effect<?> source, ChannelState dom, int direction, MixerBase<?> module)
	{
		// Key
		{
			Slot autoKeySlot = source.findSlot("autoKey");
			// Manual Key is bound through a NotBinding around the "autoKey" slot rather than to
			// the slot itself.
			NotBinding notAutoKey = new NotBinding(autoKeySlot);
			manualKeyParam.bindStateAndShow(notAutoKey, true);

			Slot gkSlot = source.findSlot("gk");
			SoloButton globalKey = this.globalKeyParam;
			globalKey.bindStateAndShow(gkSlot, true);

			Slot keySlot = source.findSlot("key");
			keyControl.bindValueSource(keySlot);
			Slot scaleSlot = source.findSlot("scale");
			scaleControl.bindValueSource(scaleSlot);
		}

		// Voices
		{
			// The "voices" node must have at least two children: child 0 feeds voice1 and child 1
			// feeds voice2, and any children after the second are not bound.
			Node2 voices = source.getChild("voices");

			Node2 voice1settings = voices.getChildren().get(0);
			voice1.loadVoice(voice1settings);

			Node2 voice2settings = voices.getChildren().get(1);
			voice2.loadVoice(voice2settings);
		}

		// Sends
		{
			// The send and variation knobs bind straight to same-named slots of the effect.
			Slot rev = source.findSlot("rev");
			reverbSend.bindValue(rev);

			Slot chorus = source.findSlot("chorus");
			chorusSend.bindValue(chorus);

			Slot autoExp = source.findSlot("autoExp");
			autoExpControl.bindValue(autoExp);

			Slot pitchVar = source.findSlot("pitchVar");
			pitchVarControl.bindValue(pitchVar);

			Slot timeVar = source.findSlot("timeVar");
			timeVarControl.bindValue(timeVar);
		}
	}

	public KeyboardSection(ActivityNavigator context)
	{
		super(context);
		// These two knobs are created here rather than in field initializers; they still exist
		// before the addChild calls below.
		this.pitchVarControl = new KnobPanel(this.context);
		this.timeVarControl = new KnobPanel(this.context);
		// Every control is added as a child once here; createLayout only arranges these instances
		// and creates none of its own.
		this.addChild(this.mainBinder);
		this.addChild(this.pitchBinder);
		this.addChild(this.manualKeyParam);
		this.addChild(this.globalKeyParam);
		this.addChild(this.keyParam);
		this.addChild(this.keyControl);
		this.addChild(this.scaleParam);
		this.addChild(this.scaleControl);
		this.addChild(this.voice1);
		this.addChild(this.voice2);
		this.addChild(this.reverbSend);
		this.addChild(this.chorusSend);
		this.addChild(this.autoExpControl);
		this.addChild(this.pitchVarControl);
		this.addChild(this.timeVarControl);

		// Position knobs

		KnobPanel pitchVarControl = this.pitchVarControl;
		float unit = Dimens.unit;
		// Only the auto-expression knob gets an explicit position, 90 by 40 units; with a unit of
		// 2.0 that is (180, 80).
		this.autoExpControl.setPosition(90.0F * unit, unit * 40.0F);

		// Copy the auto-expression knob's metrics to the other knobs

		Vec2 reverbPos = this.reverbSend.getMetrics();
		// Each block sets x and y of the vector returned by the target knob's getMetrics from the
		// auto-expression knob's metrics, which are read again for each target; the targets are
		// reverb, chorus, pitch variation and time variation, in that order.
		Vec2 autoExpPosition = this.autoExpControl.getMetrics();
		reverbPos.x = autoExpPosition.x;
		reverbPos.y = autoExpPosition.y;

		Vec2 chorusPos = this.chorusSend.getMetrics();
		Vec2 autoExpPosition1 = this.autoExpControl.getMetrics();
		chorusPos.x = autoExpPosition1.x;
		chorusPos.y = autoExpPosition1.y;

		Vec2 pitchVarPos = pitchVarControl.getMetrics();
		Vec2 autoExpPosition2 = this.autoExpControl.getMetrics();
		pitchVarPos.x = autoExpPosition2.x;
		pitchVarPos.y = autoExpPosition2.y;

		Vec2 timeVarPos = this.timeVarControl.getMetrics();
		Vec2 autoExpPosition3 = this.autoExpControl.getMetrics();
		timeVarPos.x = autoExpPosition3.x;
		timeVarPos.y = autoExpPosition3.y;
	}

	/**
	 * One voice column: a toggle labelled with the voice number, an interval list, formant and
	 * level bars and a pan slider, drawn beside their own background area. KeyboardSection creates
	 * two of these and calls loadVoice on each with one child of the "voices" node.
	 */
	public final static class VoiceSection extends SimpleActorGroup
	{
		public final StyledArea voiceBinder;
		public final SoloButton voiceToggle;
		public final BaseListView intervalParam;
		public final BarKnob formantParam;
		public final BarKnob levelParam;
		public final ModeSlider panParam;

		@Override
		public final Overlay createDrawable()
		{
			PairLayout root = new PairLayout();
			// The background area is the pair's leading element, and the settings column is added
			// as its other child.
			root.leading = this.voiceBinder;
			ColumnLayout voiceSettings = new ColumnLayout(10.0F * Dimens.unit, 0);
			voiceSettings.addChild(this.voiceToggle);
			voiceSettings.addChild(this.intervalParam);
			voiceSettings.addChild(this.formantParam);
			voiceSettings.addChild(this.levelParam);
			float columnWidth = Dimens.columnWidth;
			// The pan slider's x position is set to one column width before it joins the column.
			this.panParam.position.x = columnWidth;
			voiceSettings.addChild(this.panParam);
			voiceSettings.asLayout();

			root.addChild(voiceSettings);
			root.asLayout();
			return root;
		}

		/**
		 * Binds through the node's bindByName rather than Effect.findSlot, reading the slots "on",
		 * "int", "form", "lvl" and "pan" from that single voice node.
		 */
		public final void loadVoice(Node2 node)
		{
			// On
			Slot onSlot = node.bindByName("on");
			this.voiceToggle.bindStateAndShow(onSlot, true);

			Slot intSlot = node.bindByName("int");
			this.intervalParam.bindValueSource(intSlot);

			Slot formSlot = node.bindByName("form");
			this.formantParam.bindValue(formSlot);

			Slot lvlSlot = node.bindByName("lvl");
			this.levelParam.bindValue(lvlSlot);

			Slot panSlot = node.bindByName("pan");
			this.panParam.bindValue(panSlot);
		}

		public VoiceSection(ActivityNavigator context, int index)
		{
			super(context);

			this.voiceBinder = new StyledArea(this.context);
			// The label comes from DataFactory.concatWithNumber with the index and the text "Voice
			// "; KeyboardSection passes the indexes 1 and 2.
			this.voiceToggle = new SoloButton(context, DataFactory.concatWithNumber(index, "Voice "));
			this.intervalParam = new BaseListView(this.context);
			this.formantParam = new BarKnob(this.context);
			this.levelParam = new BarKnob(this.context);
			this.panParam = new ModeSlider(this.context);

			this.addChild(this.voiceBinder);
			this.addChild(this.voiceToggle);
			this.addChild(this.intervalParam);
			this.addChild(this.formantParam);
			this.addChild(this.levelParam);
			this.addChild(this.panParam);
		}

	}

}
