/*
 * Shows the mixer's "monitor" section as a page: a global effect chain followed by one strip per
 * monitor link pair, each with controls, per-child effect chains, a delay view and a name.
 * Activation looks the section up in the mixer document, builds the panel once and reuses it,
 * takes the engine's store as a feed, and sets the panel as the navigator's overlay. Deactivation
 * resets the feed's groups and disposes the panel, so the next activation rebuilds it. Strips are
 * bound to their link pair's slots while the list is built, and each strip makes its own drawable.
 */
package blob.mixer25;

import blob.mixer28.AbstractMixerScreen;
import blob.netheader.MultiFactory;
import blob.content.ContentLayout;
import blob.strip5.MuteButton;
import blob.delay.DelayView;
import blob.dynamics2.DelaySection;
import blob.chain2.EffectChain;
import blob.control.ControlSink;
import blob.fxpanel.ObjectFactory;
import blob.gesture.SimpleActorGroup;
import blob.uihints.AndroidMeterView;
import blob.dial.BarKnob;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout2;
import blob.layout4.LayoutFactory;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.meter4.PeakMeter;
import blob.mixsession.MixerBase;
import blob.mixsession.SettingKeys;
import blob.model.DataModelNode;
import blob.model.Node2;
import blob.zr.Links;
import blob.zr.Links.LinkPair;
import blob.overlay.Overlay;
import blob.config.Config2;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.f0.Dimens;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;

import java.util.ArrayList;

public final class MonitorPage extends Config2 {

	/**
	 * Null until the first activate and again after deactivate; activate only builds a new panel
	 * when this is null.
	 */
	public MonitorPanel panel ;
	/**
	 * Kept so deactivate can reset the same store that activate selected on; null before the first
	 * successful activate.
	 */
	public ControlSink feed;


	@Override
	public final void activate() {
		navigator.setSubtitle("Mixer Setup");
		navigator.setTitle("Monitor Setup");

		final DataModelNode root = this.mixer.document;
		// A missing "monitor" child makes the navigator reload instead of showing an empty page,
		// and nothing else in activate runs.
		final Links section = (Links) root.getChild("monitor");
		if (section == null) {
			this.navigator.reload();
			return;
		}

		if (this.panel == null)
			this.panel = new MonitorPanel(this.navigator, this.mixer, section);

		this.feed = this.mixer.engine.getStore();
		// Runs on every activation, including when the panel is reused.
		this.feed.setSelection(7);

		this.navigator.setOverlay(this.panel);
	}

	@Override
	public final void deactivate() {
		// Skipped when activate returned early before the feed was fetched.
		if (this.feed != null)
			this.feed.setGroups(7);

		if (this.panel != null) {
			this.panel.dispose();
			this.panel = null;
		}
	}

	/**
	 * Passes its own fixed value to the base page together with the context.
	 */
	public MonitorPage(AndroidMeterView context) {
		super(context, 65);
	}

	/**
	 * Root overlay of the page: it loads the engine's meter specs as layout tabs and gives the
	 * whole area to a single channel list.
	 */
	public static final class MonitorPanel extends ContentLayout {
		public final ChannelList channelList;
		public MonitorPanel(ActivityNavigator navigator, MixerBase<?> mixer, Links section) {
			super(navigator);
			AbstractMixerScreen context = navigator.app.context;
			this.layout.setTabs(context.engine.getMeterSpecs());
			this.channelList = new ChannelList(navigator, mixer, section);
			this.addChild(this.channelList);
		}

		@Override
		public final void arrange(float x, float y, float w, float h) {
			this.channelList.setBounds(x, y, w, h);
		}
	}

	/**
	 * Holds the global strip and the per-link strips as children, and keeps the strips in a
	 * separate list so layout can place them in order.
	 */
	public static final class ChannelList extends SimpleActorGroup {
		public final EffectChain globalStrip;
		public final ArrayList channels = new ArrayList();

		public ChannelList(ActivityNavigator navigator, MixerBase<?> mixer, Links section) {
			super(navigator);

			this.globalStrip = new EffectChain(navigator, section, "Global");
			this.addChild(this.globalStrip);
			// One ChannelStrip is built per entry of getLinks, in array order, and that order is
			// the on-screen order.
			Iterable links = java.util.Arrays.asList(section.getLinks());
			for (Object pair : links) {
				ChannelStrip strip = new ChannelStrip(navigator, mixer, (LinkPair)pair);
				StripControls controls = strip.controls;
				// Each control is bound to a slot of this link pair before visibility is read,
				// because the shown flags are settled by these bindings.
				controls.mute.bindModel(((LinkPair)pair).getSlot(SettingKeys.MonitorKeys.ChannelKeys.gainKey));
				controls.pan.bindStateAndShow(((LinkPair)pair).getSlot(SettingKeys.MonitorKeys.ChannelKeys.phantomKey), true);
				controls.sendA.setSource(((LinkPair)pair).getInput());
				controls.sendB.setSource(((LinkPair)pair).getOutput());
				// The controls block is shown only when one of its first three controls is
				boolean visible =
					(controls.mute.visible
						|| controls.pan.visible
						|| controls.sendA.visible);
				controls.visible = visible ;
				// The delay model comes from the pair's type container; that same type node is
				// left out of the strip's effect chains.
				DelaySection delay = ((LinkPair)pair).getTypedContainer(SettingKeys.MonitorKeys.ChannelKeys.typeKey);
				strip.peak.setDelayModel(delay);
				this.addChild(strip);
				this.channels.add(strip);
			}
		}

		@Override
		public final void updateLayout() {
			// A fresh layout tree is built on each call: the global strip comes first, then a
			// nested flow of all channel strips, aligned within this group's bounds.
			final LayoutFactory factory = this.createLayoutFactory();
			final FlowLayout2 container = factory.createFlowLayout(Dimens.UNIT, 1, 0);
			final FlowLayout2 content = factory.createFlowLayout(Dimens.UNIT, 1, 0);
			container.alignment = 1;
			for (Object channel : this.channels)
				content.addChild((ChannelStrip)channel);

			container.addChild(this.globalStrip);
			container.addChild(content.asLayout());
			final AlignLayout align = new AlignLayout(container.asLayout());

			align.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
		}

		/**
		 * One column of the monitor page for a single link pair; the fader is added first, and the
		 * controls and delay view last.
		 */
		public final static class ChannelStrip extends SimpleActorGroup {
			public final StripControls controls;
			public final ArrayList meters = new ArrayList();
			public final DelayView peak = new DelayView(this.context) ;
			public final StyledArea fader = new StyledArea(this.context);
			public final TextLabel nameLabel;

			public ChannelStrip(ActivityNavigator navigator, MixerBase<?> mixer, LinkPair linkPair) {
				super(navigator);
				this.addChild(this.fader);
				this.nameLabel = new TextLabel(navigator, linkPair.getNodeName());

				this.addChild(this.nameLabel);

				for (Node2 child : linkPair.getChildren()) {
					// Hidden nodes and the type node get no strip of their own
					if (!child.getModel().isHiddenInherited() && !child.getKey().equals(SettingKeys.MonitorKeys.ChannelKeys.typeKey.name)) {
						// Each visible child other than the type node gets its own effect chain,
						// labelled with the model's display name and kept in meters for layout.
						EffectChain strip = new EffectChain(navigator, child, child.getModel().getDisplayName());
						this.addChild(strip);
						this.meters.add(strip);
					}
				}

				this.controls = new StripControls(mixer, navigator);
				this.addChild(this.controls);
				this.addChild(this.peak);
			}

			@Override
			public final Overlay createDrawable() {
				// Stacks, top to bottom where present: controls, effect chains, delay view; hidden
				// controls or a hidden delay view take no space.
				final ExpandLayout content = new ExpandLayout(Dimens.UNIT, 0);
				content.fill = 1 ;

				if (this.controls.visible) {
					this.controls.getMetrics();
					// The controls get a vertical offset of two gaps, e.g. GAP 4 gives y 8.
					final float pad = Dimens.GAP * 2 ;
					this.controls.position.y = pad ;
					content.addChild(this.controls);
				}

				for (Object item : this.meters)
					content.addChild((Widget)item);

				if (this.peak.visible)
					content.addChild(this.peak);

				// The finished content is padded by one unit, combined with the fader through a
				// SplitLayout, and put in a column below the name label.
				final ArrayList list = ObjectFactory.finishLayout(content);
				final float padding = Dimens.UNIT;
				final ColumnLayout group = MultiFactory.addAndCreateEntry(list, content, 0, 0F);
				group.alignment = 2;
				group.fill = 0;

				if (this.nameLabel != null) {
					final PaddingLayout labelWrapper = PaflFactory.createFader(this.nameLabel, 0F);
					// The name label's wrapper has no bottom padding, so it sits right against the
					// strip body.
					labelWrapper.bottom =  0F;
					labelWrapper.asLayout();
					group.addChild(labelWrapper);
				}

				final PaddingLayout layout = new PaddingLayout((Overlay)list.get(0));
				layout.setPadding(padding);
				layout.asLayout();
				group.addChild(new SplitLayout(layout, this.fader));
				group.asLayout();
				float preferredWidth = group.preferredSize.x;
				return group ;
			}
		}

		/**
		 * Holds a strip's mute knob, pan button and two peak meters, plus the solo area paired
		 * with them in the drawable.
		 */
		public final static class StripControls extends SimpleActorGroup {
			public final BarKnob mute = new BarKnob(this.context);
			public final StyledArea solo = new StyledArea(this.context);
			public final MuteButton pan = new MuteButton(this.context);
			public final PeakMeter sendA;
			public final PeakMeter sendB;

			public StripControls(MixerBase<?> mixer, ActivityNavigator navigator) {
				super(navigator);
				// The pan button is set to non-inverted before it is bound in ChannelList.
				this.pan.inverted = false ;
				this.sendA = new PeakMeter(mixer, navigator);
				this.sendB = new PeakMeter(mixer, navigator);
				this.addChild(this.solo);
				this.addChild(this.sendA);
				this.addChild(this.sendB);
				this.addChild(this.mute);
				this.addChild(this.pan);
			}

			@Override
			public final Overlay createDrawable() {
				final ColumnLayout buttons = new ColumnLayout(Dimens.UNIT, 0);
				buttons.addChild(this.mute);
				buttons.addChild(this.pan);

				// Send meters appear only when visible, so a strip with both hidden keeps just the
				// button column.
				final ExpandLayout meters = new ExpandLayout(Dimens.UNIT, 0);
				meters.alignment = 2 ;
				if (this.sendA.visible)
					meters.addChild(this.sendA);

				if (this.sendB.visible)
					meters.addChild(this.sendB);

				// Meters are placed before the mute/pan column in the row.
				final ExpandLayout items = new ExpandLayout(Dimens.UNIT, 0);
				meters.asLayout();
				items.addChild(meters);
				buttons.asLayout();
				items.addChild(buttons);

				final ArrayList list = ObjectFactory.finishLayout(items);
				final float padding = Dimens.UNIT;
				final ColumnLayout group = MultiFactory.addAndCreateEntry(list, items, 0, 0F);
				group.alignment = 2;
				group.fill = 0;

				// As in ChannelStrip, the first laid-out entry is padded by one unit and paired
				// with the solo area through a SplitLayout.
				final PaddingLayout layout = new PaddingLayout((Overlay)list.get(0));
				layout.setPadding(padding);
				layout.asLayout();
				group.addChild(new SplitLayout(layout, this.solo));
				group.asLayout();
				float preferredWidth = group.preferredSize.x;
				return group ;
			}
		}
	}
}
