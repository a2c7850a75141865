/*
 * Builds and binds a settings panel that switches an effect between monophonic and polyphonic
 * modes, with a formant correction bar and a column of send and tracking controls. The constructor
 * creates every control and nests each mode's toggle and knob inside that mode's Section.
 * createLayout arranges the sections and the remaining controls under a padded wrapper paired with
 * the binder background, and populate binds them to named slots. Both mode toggles read the one
 * "mono" slot, the poly toggle through a NotBinding around it.
 */
package blob.fxsections;

import blob.binding4.NotBinding;
import blob.rack3.ChannelState;
import blob.strip5.SoloButton;
import blob.overlay.Overlay;
import blob.binding.Effect;
import blob.fxpanel.ObjectFactory;
import blob.geom.Vec2;
import blob.netheader.MultiFactory;
import blob.dial.BarKnob;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixsession.MixerBase;
import blob.sections.Section;
import blob.screen.ActivityNavigator;
import blob.slider.view.KnobPanel;
import blob.binding7.Slot;
import blob.shapes.StyledArea;
import blob.f0.Dimens;

import java.util.ArrayList;

public final class MonoPolySection extends BaseMenuPanel
{
	/**
	 * Background area paired with the padded content by the SplitLayout in createLayout.
	 */
	public final StyledArea binder;
	public final Section monoOption;
	public final SoloButton.OnOffSoloButton monoToggle;
	public final BarKnob glideParam;

	public final Section polyOption;
	public final SoloButton.OnOffSoloButton polyToggle;
	public final BarKnob widthParam;

	public final BarKnob fmtCorrParam;

	public final KnobPanel reverbSend;
	public final KnobPanel chorusSend;
	public final KnobPanel pitchVarControl;
	public final KnobPanel noteTrackControl;
	public final SoloButton useVelToggle;

	@Override
	public final Overlay createLayout()
	{
		// The two option sections are stacked in a 10-unit column, and their own toggles and knobs
		// come along as their children.
		ColumnLayout column = new ColumnLayout(10.0F * Dimens.unit, 0);
		column.addChild(this.monoOption);
		column.addChild(this.polyOption);
		column.asLayout();

		ExpandLayout root = new ExpandLayout(10.0F * Dimens.unit, 0);
		root.addChild(column);
		// The formant correction bar sits between the mode column and the send column in the root
		// row.
		root.addChild(this.fmtCorrParam);
		ColumnLayout sendColumn = new ColumnLayout(30.0F * Dimens.unit, 0);
		sendColumn.addChild(this.reverbSend);
		sendColumn.addChild(this.chorusSend);
		sendColumn.addChild(this.pitchVarControl);
		sendColumn.addChild(this.noteTrackControl);
		// useVelToggle is the last entry of the send column and is a button, not a knob.
		sendColumn.addChild(this.useVelToggle);
		sendColumn.asLayout();
		root.addChild(sendColumn);

		ArrayList items = ObjectFactory.finishLayout(root);
		float spacing = Dimens.padding;
		// Wrapper with alignment 2 and fill 0, the same values KeyboardSection uses for its
		// wrappers.
		ColumnLayout ms = MultiFactory.addAndCreateEntry(items, root, 0, 0.0F);
		ms.alignment = 2;
		ms.fill = 0;

		StyledArea binder = this.binder;
		// Only the first item returned by finishLayout is padded and then split against the
		// background area.
		PaddingLayout inner = new PaddingLayout((Overlay) items.get(0));
		inner.setPadding(spacing);

		inner.asLayout();
		ms.addChild(new SplitLayout(inner, binder));
		ms.asLayout();
		ms.preferredSize.x = ms.preferredSize.x;

		return ms;
	}

	@Override
	public final void populate(Effect<?> source, ChannelState dom, int direction, MixerBase<?> module)
	{
		// Mono / Poly
		{
			Slot monoSlot = source.findSlot("mono");
			SoloButton.OnOffSoloButton mono = this.monoToggle;
			mono.bindStateAndShow(monoSlot, true);

			// The poly toggle is bound to a NotBinding over the same slot object, not to a
			// separate slot.
			NotBinding notMonoSlot = new NotBinding(monoSlot);
			SoloButton.OnOffSoloButton poly = this.polyToggle;
			poly.bindStateAndShow(notMonoSlot, true);

			// glide and width use each knob's own bindByName with the effect, unlike the sends
			// below, which look up the slot first.
			this.glideParam.bindByName(source, "glide");
			this.widthParam.bindByName(source, "width");
		}

		{
			this.fmtCorrParam.bindByName(source, "fmtCorr");
		}

		{
			Slot rev = source.findSlot("rev");
			reverbSend.bindValue(rev);

			Slot chorus = source.findSlot("chorus");
			chorusSend.bindValue(chorus);

			Slot pitchVar = source.findSlot("pitchVar");
			pitchVarControl.bindValue(pitchVar);

			Slot noteTrack = source.findSlot("noteTrack");
			noteTrackControl.bindValue(noteTrack);

			// The velocity button binds by target and name instead of the bindStateAndShow used
			// for the mode toggles.
			useVelToggle.bindTarget(source, "useVel");
		}
	}

	public MonoPolySection(ActivityNavigator context)
	{
		super(context);
		this.binder = new StyledArea(this.context);
		this.monoOption = new Section(this.context, "Monophonic", 2);
		this.monoToggle = new SoloButton.OnOffSoloButton(this.context);
		this.glideParam = new BarKnob(this.context);
		this.polyOption = new Section(this.context, "Polyphonic", 2);
		this.polyToggle = new SoloButton.OnOffSoloButton(this.context);
		this.widthParam = new BarKnob(this.context);
		this.fmtCorrParam = new BarKnob(this.context);
		this.reverbSend = new KnobPanel(this.context);
		this.chorusSend = new KnobPanel(this.context);
		this.pitchVarControl = new KnobPanel(this.context);
		this.noteTrackControl = new KnobPanel(this.context);
		// Created with an empty label.
		this.useVelToggle = new SoloButton(this.context, "");

		this.addChild(this.binder);
		// Each mode's toggle and knob are children of that mode's Section, not of this panel.
		// The column in createLayout places only the two option buttons.
		this.monoOption.addChild(this.monoToggle);
		this.monoOption.addChild(this.glideParam);
		this.polyOption.addChild(this.polyToggle);
		this.polyOption.addChild(this.widthParam);
		this.addChild(this.monoOption);
		this.addChild(this.polyOption);
		this.addChild(this.reverbSend);
		this.addChild(this.fmtCorrParam);
		this.addChild(this.chorusSend);
		this.addChild(this.noteTrackControl);
		this.addChild(this.pitchVarControl);
		this.addChild(this.useVelToggle);

		// Position knobs

		KnobPanel noteTrackControl = this.noteTrackControl;
		float unit = Dimens.unit;
		// Only the note-track knob gets an explicit position, 90 by 40 units; with a unit of 2.0
		// that is (180, 80).
		noteTrackControl.setPosition(90.0F * unit, Dimens.unit * 40.0F);

		// Copy the note-track knob's metrics to the other knobs

		Vec2 reverbPos = this.reverbSend.getMetrics();
		// The reverb, chorus and pitch variation knobs then get their metrics x and y set from the
		// note-track knob's metrics, read again for each; useVelToggle and fmtCorrParam are not
		// touched.
		Vec2 autoExpPosition = this.noteTrackControl.getMetrics();
		reverbPos.x = autoExpPosition.x;
		reverbPos.y = autoExpPosition.y;

		Vec2 chorusPos = this.chorusSend.getMetrics();
		Vec2 autoExpPosition1 = this.noteTrackControl.getMetrics();
		chorusPos.x = autoExpPosition1.x;
		chorusPos.y = autoExpPosition1.y;

		Vec2 pitchVarPos = this.pitchVarControl.getMetrics();
		Vec2 autoExpPosition2 = this.noteTrackControl.getMetrics();
		pitchVarPos.x = autoExpPosition2.x;
		pitchVarPos.y = autoExpPosition2.y;

	}
}
