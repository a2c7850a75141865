/*
 * Builds one channel strip around a TickFader and chooses its optional parts from Settings2: send
 * meters, a stereo tick group, eq and trim panels, and two range meters. The constructor creates
 * the parts and adds them as children. updateLayout sizes the fader first, then places the side
 * panels on either side of its scale. bindTrack connects every part to one ProcessorModule and
 * must run before onItem, which reads the stored track when it runs the configured command.
 */
package blob.fader2;

import blob.strip5.TrackActionRouter;
import blob.battery.BatteryGauge;
import blob.battery.RfMeter;
import blob.upgrade.MigrationStep;
import blob.param.curve.ParamCurveSet;
import blob.dca.DcaChannel;
import blob.equalizer7.EqualizerBase;
import blob.geom.Rect2;
import blob.gesture.SimpleActorGroup;
import blob.layout4.DistributedLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.LayoutBox;
import blob.layout4.PaddingLayout;
import blob.grouping.GainSum;
import blob.grouping.LevelTracker;
import blob.listeners.ItemListener;
import blob.meter4.PeakMeter;
import blob.meter4.RangeMeter;
import blob.f0.Dimens;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.rta2.RtaSession;
import blob.channelview.TickStrip.BusTickStrip;
import blob.channelview.TickStrip.ChannelTickStrip;
import blob.channelview.TickStrip.TickGroup;
import blob.screen.ActivityNavigator;
import blob.send.ChannelSend;
import blob.binding7.Slot;
import blob.tabs.FixedBox;
import blob.ui3.Widget;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

public final class ChannelView extends SimpleActorGroup implements ItemListener {
	public final TickFader fader = new TickFader(context);
	public final SendBank sends;
	public TickGroup dualMeter;
	public RfMeter eqPanel;
	public BatteryGauge trimPanel;
	public final MigrationStep host;
	public RangeMeter aux1;
	public RangeMeter aux2;
	public ProcessorModule track;
	public final Settings2 settings;
	public final TrackActionRouter actions;
	public static final class SendBank extends SimpleActorGroup
	{
		public final PeakMeter[] slots;

		public SendBank(ActivityNavigator context,
				 MixerBase<?> mixer, Settings2 settings)
		{
			super(context);

			// Two meters by default and none for layout 3, but sendCount 1 gives four whatever the
			// layout, e.g. layout 3 with sendCount 1 yields 4.
			int n = settings.layout != 3 ? 2 : 0;
			if (settings.sendCount == 1) n = 4;
			slots = new PeakMeter[n];

			for (int i = 0; i < n; i++) {
				PeakMeter pm = new PeakMeter(mixer,
						context);
				addChild(pm);
				slots[i] = pm;
			}

			// An empty bank is hidden rather than left out, so the parent can still add it as a
			// child and lay it out.
			if (n == 0) visible = false;
		}

		@Override
		public final Overlay getDrawable() {
			// Builds a fresh layout on each call from only the visible slots, so meters hidden by
			// setSource in bindTrack drop out of it.
			ExpandLayout layout = new ExpandLayout(Dimens.UNIT, 2);
			layout.alignment = 1;
			for (int i = 0; i < slots.length; ++i) {
				Widget slot = slots[i];
				if (slot.visible) layout.addChild(slot);
			}
			layout.asLayout();
			return layout;
		}
	}

	public static final class Settings2
	{
		public int layout, sendCount, kind, command;
		public boolean hasEq, hasAux1, hasAux2, linked, stereo;
	}

	public ChannelView(MixerBase mixer,
				TrackActionRouter actions,
				MigrationStep host,
				ActivityNavigator context,
				Settings2 settings)
	{
		super(context);

		this.host = host;
		this.settings = settings;
		this.actions = actions;

		sends = new SendBank(context, mixer, settings);

		// dualMeter stays null without stereo, and updateLayout relies on that null to show the
		// fader's own tick labels.
		if (settings.stereo) {
			TickGroup dual = new TickGroup(context);
			dual.busStrip = new BusTickStrip(dual.context, "M");
			dual.channelStrip = new ChannelTickStrip(dual.context, "D");
			dual.addChild(dual.busStrip);
			dual.addChild(dual.channelStrip);
			dualMeter = dual;
			addChild(dualMeter);
		}

		if (settings.layout == 2) {
			fader.labelAlign = 0;
		}

		if (settings.hasEq) {
			eqPanel = new RfMeter(context);
			trimPanel = new BatteryGauge(context);
			addChild(eqPanel);
			addChild(trimPanel);
		}

		addChild(sends);
		addChild(fader);

		if (settings.hasAux1) {
			aux1 = new RangeMeter(context, ParamCurveSet.LINEAR_SCALE);
			addChild(aux1);
		}

		if (settings.hasAux2) {
			aux2 = new RangeMeter(context, ParamCurveSet.LOG_SCALE);
			addChild(aux2);
		}
	}

	@Override
	public final void updateLayout() {

		// True when at least one of eqPanel, aux1 or aux2 was created; it decides whether the side
		// panel gets the stacked meter platform.
		boolean anyEq = true;
		RfMeter primaryEq = eqPanel;
		RangeMeter dynamicsRange = aux1;
		RangeMeter gateRange = aux2;

		if (gateRange == null
			&& dynamicsRange == null
			&& primaryEq == null) anyEq = false;

		Widget center = dualMeter;
		// The fader's tick labels are shown only when no dual meter sits beside the scale.
		boolean showTicks = center == null;

		// update fader appearance
		TickFader fader = this.fader;
		fader.labelsVisible = showTicks;
		TickFader.TickLabel[] ticks = fader.ticks;
		for (int i = 0, n = ticks.length; i < n; ++i) {
			ticks[i].label.visible = showTicks;
		}

		// The fader is sized first, and all measurements below are read from it afterwards.
		fader.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

		// top/bottom margin of the side panels
		float gap = 10 * Dimens.UNIT;

		// The scale span runs from the leftmost of label and tick to its width plus the label gap,
		// widened by one unit on each side.
		float startX = Math.min(fader.labelX, fader.tickX);
		float labelW = fader.tickWidth + fader.labelGap;
		float scaleEnd = startX + labelW;
		startX -= Dimens.UNIT;
		scaleEnd += Dimens.UNIT;

		float panelW = fader.bounds.width * 0.3f;

		// the left panel shrinks on its own, the right one below
		float overL = panelW - (startX - boundsX);
		float leftW = overL > 0 ? panelW - overL : panelW;

		float panelX = startX - leftW;

		// Clips the right panel at the right edge, e.g. boundsX 0, width 200, scaleEnd 160 and
		// panelW 60 give overR 20 and panelW 40.
		float overR = scaleEnd + panelW - boundsX - boundsWidth;
		if (overR > 0) panelW -= overR;

		float top = boundsY + gap;
		float height = boundsHeight - 2 * gap;

		ExpandLayout el = new ExpandLayout(Dimens.UNIT, 2);
		el.alignment = 1;
		el.addChild(sends);

		LayoutBox lb;

		if (anyEq) {
			DistributedLayout sub;
			DistributedLayout platform = new DistributedLayout(2);
			Widget gap1 = new FixedBox(context);
			platform.addChild(gap1, 0.1f);
			platform.addChild
					(gateRange != null ? gateRange : gap1, 0.15f);
			platform.addChild(gap1, 0.1f);
			platform.addChild
					(dynamicsRange != null ? dynamicsRange : gap1, 0.22f);
			platform.addChild(gap1, 0.2f);
			platform.addChild(primaryEq != null ? primaryEq : gap1, 0.2f);

			sub = new DistributedLayout(1);

			// Layout 0 puts the sends ahead of the platform with left padding; other layouts put
			// the platform first with right padding.
			if (settings.layout == 0) {
				el.asLayout();
				sub.addChild(el, 1);
				platform.asLayout();
				PaddingLayout base = new PaddingLayout(platform);
				base.setPadding(0);
				base.left2 = 2 * Dimens.UNIT;
				base.asLayout();
				sub.addChild(base, 0.85f);
			} else {
				platform.asLayout();
				PaddingLayout base = new PaddingLayout(platform);
				base.setPadding(0);
				base.right = 2 * Dimens.UNIT;
				base.asLayout();
				sub.addChild(base, 0.85f);
				el.asLayout();
				sub.addChild(el, 1f);
			}

			lb = sub;
		} else {
			el.asLayout();
			PaddingLayout base = new PaddingLayout(el);
			base.right = 2 * Dimens.UNIT;
			base.asLayout();
			lb = base;
		}

		// Layout 0 puts the panel right of the scale and layout 2 puts it left; for other layout
		// values this method gives it no bounds.
		if (settings.layout == 0) {
			lb.setBounds(scaleEnd,
					top,
					panelW,
					height);
		} else if (settings.layout == 2) {
			lb.setBounds(panelX,
					top,
					leftW,
					height);
		}

		// The dual meter takes the side opposite the panel for layouts 0 and 2.
		if (center != null) {
			if (settings.layout == 2) {
				center.setBounds(scaleEnd,
						top,
						panelW,
						height);
			} else {
				center.setBounds(panelX,
						top,
						leftW,
						height);
			}
		}

		// The trim panel is capped at 40% of the width or 20 units, and at the gap between the
		// fader fill and the name label or 60 units, and is centred in that gap.
		if (trimPanel != null) {
			Rect2 fr = fader.fillRect;
			float maxTrimW = Math.min
					(0.4f * this.boundsWidth, 20 * Dimens.UNIT);
			float availH = fader.nameLabel.boundsY
					- (fr.y + fr.height);
			float maxTrimH = Math.min(availH, 60 * Dimens.UNIT);
			float midY = 0.5f * availH + (fr.y + fr.height);
			float ty;
			// ty is the x position: right-aligned to the scale end for layout 2, else starting at
			// the left of the scale.
			if (settings.layout == 2) {
				ty = scaleEnd - maxTrimW;
			} else {
				ty = startX;
			}
			trimPanel.setBounds(
					ty, midY - .5f * maxTrimH, maxTrimW, maxTrimH);
		}
	}

	public final void bindTrack
			(MixerBase mixer, ProcessorModule track, Slot volumeSlot)
	{
		this.track = track;

		PeakMeter meter;
		boolean layoutChanged;

		// For a DcaChannel the slot must be a LevelTracker, or the cast throws; it binds both
		// range and value, and the event code is 0.
		if (track instanceof DcaChannel) {
			LevelTracker dcaLevel = (LevelTracker) volumeSlot;

			fader.rangeBinding = dcaLevel;
			fader.bindValue(dcaLevel);
			fader.eventCode = 0;
		} else {
			fader.bindValue(volumeSlot);
			fader.eventCode  = track.channelState.index;

			// set up the linked source parameter
			if (settings.linked && volumeSlot != null
					&& track.main.fader == volumeSlot) {
				fader.sourceBinding = new GainSum
						(mixer, track, volumeSlot);
				fader.sourceBinding.addListener(fader.holdTimer);
				fader.updateSourceOverlay();
			}
		}

		if (dualMeter != null) {
			TickGroup grid = dualMeter;
			ChannelTickStrip stripA = grid.channelStrip;
			boolean wasA = stripA.visible;
			BusTickStrip stripB = grid.busStrip;
			boolean wasB = stripB.visible;

			stripA.bind(track, mixer);
			stripB.bind(track, mixer);

			// The tick group is laid out again only when binding changed the visibility of one of
			// its strips.
			if (wasA != stripA.visible || wasB != stripB.visible) {
				grid.updateLayout();
			}
		}

		fader.gestureHandler = this;
		fader.changeListener = this;
		fader.nameLabel.setText(track.settings.getName().get());

		// hook the fine-adjust setting
		ValueHolder fineAdjust = ((AppSettings) host).fineFaderEnabledSetting;
		fader.scaleSetting = fineAdjust;
		fineAdjust.addListener(fader.scaleListener);
		fader.setFineAdjust((Boolean) fineAdjust.get());

		// A meter whose module is absent on this track is hidden instead of bound.
		if (aux2 != null) {
			EqualizerBase expGate = track.gate;
			if (expGate != null) {
				aux2.setSource(expGate.state);
			} else {
				aux2.visible = false;
			}
		}

		if (aux1 != null) {
			EqualizerBase dynamics = track.dynamics;
			if (dynamics != null) {
				aux1.setSource(dynamics.state);
			} else {
				aux1.visible = false;
			}
		}

		// send meters setup
		if (sends.slots.length != 0) {
			layoutChanged = false;
			// With two slots only the second meter's visibility change is tracked; with four, slot
			// i takes busSlots[i] in input, send, output, return order.
			if (sends.slots.length == 2) {
				meter = sends.slots[0];
				meter.setSource(track.owner.createPrimaryView(track));
				meter = sends.slots[1];
				boolean wasVisible = meter.visible;
				meter.setSource(track.owner.createSecondaryView(track));
				layoutChanged = wasVisible != meter.visible;
			} else {
				ChannelSend[] busSlots =
						{ track.inputBus, track.sendBus,
								track.outputBus, track.returnBus };

				for (int i = 0; i < sends.slots.length; i += 1) {
					meter = sends.slots[i];
					boolean wasVis = meter.visible;
					meter.setSource(busSlots[i]);
					layoutChanged |= wasVis != meter.visible;
				}
			}

			// Relayout is skipped while the bank has no width yet, since it has not been placed.
			if (layoutChanged && sends.boundsWidth > 0) {
				sends.updateLayout();
			}
		}

		if (eqPanel != null) {
			eqPanel.binder.bind(track);
		}

		if (trimPanel != null) {
			trimPanel.detail = track;
			trimPanel.infoDialog = new RtaSession(trimPanel, "rf");
			trimPanel.infoDialog.attach(track.rootNode);
			trimPanel.bind(null, null, null);
		}
	}

	// runs the configured command for the fader that sent the message
	@Override
	public final void onItem(int what, Object item) {
		// item must be the TickFader; commands 5 and 4 move it to -120 and 0, 1 to 3 dispatch
		// actions 5, 4 and 1, and any other value does nothing.
		TickFader fader = (TickFader) item;

		int cmd = settings.command;
		ProcessorModule track = this.track;
		TrackActionRouter dispatch = this.actions;

		if (cmd == 5) {
			fader.setValueFromPosition(-120.0f);
		} else if (cmd == 4) {
			fader.setValueFromPosition(0);
		} else {
			switch (cmd) {
			case 1: dispatch.dispatchAction(5, track, true); break;
			case 2: dispatch.dispatchAction(4, track, false); break;
			case 3: dispatch.dispatchAction(1, track, false); break;
			}
		}
	}
}
