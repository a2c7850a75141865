/*
 * Extends the base menu with console entries and maps two of their command ids to screens: Mixer
 * Setup (35) opens component 75 and Output Matrix (20) opens component 105, while every other id
 * goes to the base handler.
 */
package blob.console;

import blob.console4.MidMixer;
import blob.menu3.MenuEntry;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class MixerMenu extends blob.filelibrary.MixerMenu {
	@Override
	public final void addAutomix(MenuEntry menu) {
		int id = 50;
		int icon = 2;
		String title = "Automix";
		String iconId = null;
		menu.add(title, id, icon, iconId);
		// USB Player (28) is offered only when the store is a MidMixer, placed between the Automix
		// and Mixer Setup calls.
		if(((MixerBase) this.store instanceof MidMixer)) {
			title = "USB Player";
			id = 28;
			icon = 2;
			iconId = "usb_stick";
			menu.add(title, id, icon, iconId);
		}

		title = "Mixer Setup";
		id = 35;
		icon = 2;
		iconId = "wing_ch_0005";
		menu.add(title, id, icon, iconId);
	}

	@Override
	public final void addSceneItems(MenuEntry menu) {
		// The base items are added before Offline Scenes, just as addRoutingItems adds the base
		// items before Output Matrix.
		super.addSceneItems(menu);
		String title = "Offline Scenes";
		int id = 34;
		int icon = 2;
		String iconId = null;
		menu.add(title, id, icon, iconId);
	}

	@Override
	public final void addRoutingItems(MenuEntry menu) {
		super.addRoutingItems(menu);
		String title = "Output Matrix";
		int id = 20;
		int icon = 2;
		String iconId = "routing";
		menu.add(title, id, icon, iconId);
	}

	public MixerMenu(ActivityNavigator navigator) {
		super(navigator);
	}

	@Override
	public final boolean handleEvent(int commandId, Widget widget) {
		// rootDir is cast to ActivityNavigator whatever the command, so it must hold one whenever
		// this handler runs.
		ActivityNavigator navigator = (ActivityNavigator) this.rootDir;
		boolean result;
		if (commandId != 35) {
			if (commandId != 20) {
				result = super.handleEvent(commandId, widget);
			} else {
				navigator.navigate(navigator.app.getComponent(105));
				result = true;
			}
		} else {
			navigator.navigate(navigator.app.getComponent(75));
			result = true;
		}
		return result;
	}
}
