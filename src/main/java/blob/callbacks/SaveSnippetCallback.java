/*
 * Binds a stored slot index to two callbacks. As a name filter, kind 0 copies the scene's four
 * snippet values into that slot's route item, queues an OSC save under the entered name and makes
 * the slot current, while other kinds rename a snapshot. As an int listener it saves or deletes a
 * session marker, whatever the kind.
 */
package blob.callbacks;

import java.util.AbstractList;
import java.util.Objects;

import blob.observable.ObservableList;
import blob.session.Dialogs;
import blob.slider.listener.NameFilter;
import blob.listeners.IntListener;
import blob.binding7.Slot;
import blob.osc2.OscMessageBuilder;
import blob.xlive.SessionPage;
import blob.show.ChannelRouteItem;
import blob.show.ShowController;
import blob.snapshots.SnapshotScreen;
import blob.metrics.OutputList;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.x32.network.actions.ByteActionDto;

public final class SaveSnippetCallback implements NameFilter, IntListener {
	public final int kind;
	public final Object target;
	public final int index;

	public SaveSnippetCallback(int index, int type, Object owner) {
		this.kind = type;
		this.target = owner;
		this.index = index;
	}

	@Override
	public boolean accepts(String name) {
		switch (kind) {
			case 0 -> {
				SnippetScene controller = (SnippetScene) target;
				if (!controller.mixer.connected) {
					Dialogs.showNotConnected();
				} else {
					ShowController bank = controller.bank;
					Integer eventType = controller.snippet.eventType.get();
					// The null checks run before any value is set, so a missing snippet value
					// aborts with NullPointerException and nothing is sent.
					Objects.requireNonNull(eventType);
					Integer channelCount = controller.snippet.channels.get();
					Objects.requireNonNull(channelCount);
					Integer auxCount = controller.snippet.auxBuses.get();
					Objects.requireNonNull(auxCount);
					Integer groupCount = controller.snippet.mainGroups.get();
					Objects.requireNonNull(groupCount);
					OutputList snippets = bank.outputBindings;
					AbstractList items = (ObservableList) snippets.items;
					int slot = index;
					// index must be a valid position in the output list's items.
					ChannelRouteItem item = (ChannelRouteItem) items.get(slot);
					// every value is sent twice with a short pause in between
					for (int i = 0; i < 2; i++) {
						// The sleeps block the calling thread for about 40 ms over both passes; an
						// interrupt only skips the rest of the current pass.
						try {
							item.eventType.set(eventType, bank);
							Thread.sleep(5L);
							item.channels.set(channelCount, bank);
							Thread.sleep(5L);
							item.auxBuses.set(auxCount, bank);
							Thread.sleep(5L);
							item.mainGroups.set(groupCount, bank);
							Thread.sleep(5L);
						} catch (InterruptedException e) {
						}
					}
					ByteActionDto saveAction = new ByteActionDto();
					OscMessageBuilder builder = new OscMessageBuilder();
					// Slot 3 named Intro is sent as /save with the arguments "snippet", 3 and
					// "Intro", followed by the empty fourth argument.
					builder.reset(4, "/save");
					builder.addString("snippet");
					builder.addInt(slot);
					builder.addString(name);
					builder.addString("");
					saveAction.data = builder.build();
					bank.showFile.scheduler.dispatch(saveAction, "sndOsc");
					((Slot) snippets.current()).set(slot, bank);
				}
				// True is returned whether or not the mixer was connected, so the name is accepted
				// either way.
				return true;
			}
			default -> {
				SnapshotScreen model = (SnapshotScreen) target;
				model.model.setItemName(index, name);
				return true;
			}
		}
	}

	@Override
	public void onIntChanged(int v) {
		// v == 0 (Update) saves the marker and any other value (Delete) deletes it. Both store
		// index + 1.
		if (v == 0) {
			((SessionPage.SessionPanel.MarkerMenuListener) target).outer.sessionState.saveMarker.set(index + 1, (SessionPage.SessionPanel.MarkerMenuListener) target);
		} else {
			((SessionPage.SessionPanel.MarkerMenuListener) target).outer.sessionState.deleteMarker.set(index + 1, (SessionPage.SessionPanel.MarkerMenuListener) target);
		}
	}
}
