/*
 * Sends screen for the selected channel. onEnter builds a new SendsPanel, processes the channel
 * and fills its strip group with the channel's active sends. clearHighlight stores a value from
 * the group's selection in savedWidth, and the next onEnter copies it into the panel's savedIndex.
 * The first layout pass then selects the group whose source code equals it. Subclasses add Setup
 * menu entries and panel setup through the two layoutSends hooks.
 */
package blob.mixer25;

import blob.menu3.MenuEntry;
import blob.uihints.AndroidMeterView;
import blob.screen.ActivityNavigator;
import blob.panel2.ChannelStripGroup;

public class SendsModule extends ChannelModuleBase {
	
	public static final class SendsPanel extends blob.effects10.EffectView {
		
		/**
		 * A value of -1 means no pending selection; any other value is used once by the next
		 * layoutContent.
		 */
		public int savedIndex = -1;
		public final ChannelStripGroup sendsView;
		
		public SendsPanel(ActivityNavigator navigator) {
			super(navigator);
			sendsView = new ChannelStripGroup(navigator);
			addChild(sendsView);
		}

		@Override
		public final void layoutContent(float left, float top, float width, float height) {
			final ChannelStripGroup view = sendsView;
			view.setBounds(left, top, width, height);
			final int savedIndex = this.savedIndex;
			// select the group that contains the previously shown source once
			if (savedIndex != -1) {
				// Counts cached groups, so the value passed to the selection is the group's
				// position.
				int index = 0;
				for (final Object groupItem : view.pool.cachedStrips) {
					final blob.layer3.Segment group = (blob.layer3.Segment) groupItem;
					for (final Object routeItem : group.parts) {
						final blob.mixer20.Bus.CountedRoute route = (blob.mixer20.Bus.CountedRoute) routeItem;
						for (int i = 0; i < route.count; i++) {
							// For example, lastIndex 2, firstIndex 4 and i 1 give source 7.
							final int ri = route.lastIndex + i + route.firstIndex;
							if (view.sources[ri].code == savedIndex) {
								final blob.pref.ValueHolder selected = view.selectedIndex;
								selected.transfer(index, null, selected);
								// Cleared so that only the first layout restores the selection.
								this.savedIndex = -1;
								return;
							}
						}
					}
					index++;
				}
				// Also cleared when nothing matches, so the search runs only once.
				this.savedIndex = -1;
			}
		}
		
	}

	public SendsModule(AndroidMeterView view, int index) {
		// The base always gets 13, while the constructor's index becomes the selected index.
		super(view, 13);
		selectedIndex = index;
	}

	public SendsPanel sendsPanel;
	public int savedWidth = -1;

	@Override
	public final void buildMenu(MenuEntry menu) {
		// Without unassigned targets no entries are added, the base ones included.
		if (!stripModel.currentSession.mixerState.targets.hasUnassigned()) return;
		blob.menu3.MenuItems.addResetEntry(menu);
		final MenuEntry sends = menu.addSubmenu(0, "Setup", "gear");
		layoutSends(sends);
		super.buildMenu(menu);
	}

	@Override
	public final void onEnter() {
		super.onEnter();
		app.setSubtitle("Sends");
		final boolean hasSends = selectedChannel.hasInserts();
		final blob.mixsession.MixerBase<?> mixer = this.mixer;
		// When hasInserts is false an empty array is used, so the group shows no sources.
		blob.d5.Holder<blob.mixer15.SendTrack>[] sends = !hasSends ? new blob.d5.Holder[0] : selectedChannel.main.getActiveSends(mixer);
		final SendsPanel panel = sendsPanel = new SendsPanel(app);
		SendsPanel current;
		try {
			panel.process(selectedChannel, mixer);
			layoutSends(sendsPanel);
			current = sendsPanel;
			current.savedIndex = savedWidth;
		} catch (blob.exception.FeatureNotSupportedException e) {
			return;
		}
		final blob.module.ProcessorModule strip = selectedChannel;
		final ChannelStripGroup view = current.sendsView;
		// Earlier bindings are released before the new sources are set.
		view.release();
		view.setSources(mixer, strip, sends);
		app.setContent(sendsPanel);
	}

	@Override
	public final void onExit() {
		super.onExit();
		final blob.effects10.EffectView panel = sendsPanel;
		if (panel != null) {
			panel.release();
			sendsPanel = null;
		}
	}

	@Override
	public final void clearHighlight() {
		super.clearHighlight();
		final SendsPanel panel = sendsPanel;
		if (panel != null) {
			final ChannelStripGroup view = panel.sendsView;
			final int selectedValue = (Integer) view.selectedIndex.value;
			// For example, visibleCount 4 and selection 2 store 8.
			savedWidth = view.visibleCount * selectedValue;
			// The panel stays referenced until onExit.
			sendsPanel.release();
		}
	}
	
	/**
	 * Adds entries to the "Setup" submenu.
	 * @param menu
	 */
	public void layoutSends(MenuEntry menu) {}
	
	public void layoutSends(SendsPanel panel) {}

	@Override
	public boolean onAction(int id, blob.ui3.Widget source) {
		if (id == 17) {
			// Action 17 opens a ResetSendsPanel for the channel and mixer.
			new blob.mixfx.ResetSendsPanel(app, selectedChannel, mixer).show();
			return true;
		} else {
			return super.onAction(id, source);
		}
		
	}
	
}
