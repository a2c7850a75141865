/*
 * Keeps a local model of a device's snapshot list and current snapshot number, and sends snapshot
 * requests through the WavesRemoteClient it creates. Each request takes the next ID from the
 * client's counter, queues a PendingRequest under that ID in pendingCallbacks, then sends the OSC
 * message. handle later matches a ResultCommand reply by ID and applies the local change only if
 * the result text contains "succeeded". Snapshot list and current-number messages overwrite the
 * model directly. Every access to pendingCallbacks, here and in the client's onClosed,
 * synchronizes on that list.
 */
package blob.wavesremote;

import blob.menu2.SimpleMenuItem;
import blob.pref.ValueHolder;
import blob.observable.ObservableList;
import blob.network6.ResultHandler;
import blob.osc2.OscMessageBuilder;
import blob.value.TypedValue;
import org.dranevik.mixingstation.integrations.superrack.SuperRack;

import java.util.ArrayList;

/**
 * Manages the snapshots of a Waves remote device.
 * Maintains a local model of the device's snapshot list and its
 * current snapshot number, processes OSC responses from the device to
 * update that model, and defers local updates until the device
 * confirms each request.
 */
public final class SnapshotManager implements ResultHandler {
	public final ObservableList<SimpleMenuItem> snapshots;
	public final ValueHolder currentSnapshotNumber;
	public final ValueHolder snapshotCount;
	public final WavesRemoteClient client;
	/**
	 * Requests still waiting for a ResultCommand reply; the client clears it when the connection
	 * closes, which drops any unanswered request.
	 */
	public final ArrayList pendingCallbacks;
	public final SuperRack superRack;

	public SnapshotManager(SuperRack controller) {
		this.snapshots = new ObservableList<>();
		Integer initialValue = 0;
		this.currentSnapshotNumber = new ValueHolder<>(initialValue);
		this.snapshotCount = new ValueHolder<>(initialValue);
		// The client gets this manager as its owner, so decoded OSC messages from the device come
		// back to handle.
		this.client = new WavesRemoteClient(this);
		this.pendingCallbacks = new ArrayList();
		this.superRack = controller;
	}

	public final void recallSnapshot(int snapshotNumber) {
		WavesRemoteClient remote = client;
		// The ID taken here goes into the callback and into the message's first argument, which is
		// how the reply is matched back.
		int messageID = remote.messageCounter++;

		PendingRequest cb = new PendingRequest(messageID) {
			@Override
			public final void complete() {
				currentSnapshotNumber.set(snapshotNumber, null);
			}
		};

		// The callback is queued before the message is sent, so a reply handled right after
		// sending still finds it.
		synchronized (pendingCallbacks) {
			pendingCallbacks.add(cb);
		}

		// buildMessage reserves the ID slot plus one argument, the snapshot number.
		OscMessageBuilder message = WavesRemoteClient.buildMessage(messageID, 1, "/waves.com/remote/RecallSnapshot");
		message.addInt(snapshotNumber);
		client.sendFrame(message.build());
	}

	public final void storeSnapshotAs(int snapshotNumber, String name) {
		WavesRemoteClient remote = client;
		int messageID = remote.messageCounter++;

		PendingRequest cb = new PendingRequest(messageID) {
			@Override
			public final void complete() {
				// On success the stored slot becomes current; an existing slot is renamed in
				// place, a slot one past the end is appended, and a higher number leaves the list
				// unchanged. With 3 entries, 1 renames entry 1, 3 appends an entry with index 3,
				// and 5 changes nothing in the list.
				currentSnapshotNumber.set(snapshotNumber, null);
				ObservableList<SimpleMenuItem> list = snapshots;
				int i = snapshotNumber;
				int listSize = list.size();
				if (i < listSize) {
					SimpleMenuItem item = list.get(i);
					item.nameValue.set(name, null);
					return;
				}
				if (i == list.size()) {
					SimpleMenuItem newItem = new SimpleMenuItem(i, ValueHolder.createString(name));
					list.add(newItem);
				}
			}
		};
		synchronized (pendingCallbacks) {
			pendingCallbacks.add(cb);
		}

		// Three arguments follow the ID: a constant 1, the slot number and the name.
		OscMessageBuilder message = WavesRemoteClient.buildMessage(messageID, 3, "/waves.com/remote/StoreSnapshotAs");
		message.addInt(1);
		message.addInt(snapshotNumber);
		message.addString(name);
		client.sendFrame(message.build());
	}

	@Override
	public final void handle(Object message) {
		TypedValue incoming = (TypedValue) message;
		// A reply carries the request's ID in children[0] and the result text in children[2];
		// children[1] is not read, and a reply with fewer than three arguments is ignored.
		if (incoming.name.endsWith("/ResultCommand")) {
			Object[] children = incoming.children;
			int length = children.length;
			if (length >= 3) {
				int messageID = (int) children[0];
				String result = (String) incoming.children[2];
				final ArrayList pendingCallbacks = this.pendingCallbacks;
				synchronized (pendingCallbacks) {
					ArrayList list = this.pendingCallbacks;
					int size = list.size();
					// Only the first callback with a matching ID is used, and it is removed
					// whether or not the result contains "succeeded", so a failed request is
					// dropped with no local change.
					for (int i = 0; i < size; i++) {
						PendingRequest cb = (PendingRequest) list.get(i);
						if (cb.requestID == messageID) {
							if (result.contains("succeeded")) cb.complete();
							pendingCallbacks.remove(cb);
							break;
						}
					}
				}
			}
		} else if (incoming.name.endsWith("/NotifyTouchAndTurnControlOwnership")) {
			// ignored
		} else if (incoming.name.endsWith("/GiveCurrentSnapshotNumber")) {
			Object[] children = incoming.children;
			// The current number is read from children[1]; children[0] is not used.
			int i = 1;
			int value = (Integer) children[i];
			this.currentSnapshotNumber.set(value, null);
		} else if (incoming.name.endsWith("/GiveListOfSnapshot")) {
			int i;
			Integer snapshotCount = (Integer) incoming.children[1];
			Object[] children = incoming.children;
			int length = children.length;
			// The count sits in children[1], followed by one number/name pair per snapshot from
			// children[2]; a count of 2 needs at least 6 arguments, read as pairs at 2-3 and 4-5.
			// A shorter reply leaves the existing list untouched.
			int snapshotCount2 = snapshotCount * 2;
			if (length >= snapshotCount2 + 2) {
				// The whole list is replaced, and each entry's index is the number the device
				// sent, not its position in the list.
				this.snapshots.clear();
				i = 0;
				while (i < snapshotCount2) {
					Object[] childNodes = incoming.children;
					int childIndex = i + 2;
					Integer snapshotNumber = (int) childNodes[childIndex];
					Object[] childNodes2 = incoming.children;
					String snapshotName = (String) childNodes2[childIndex + 1];
					SimpleMenuItem snapshotEntry = new SimpleMenuItem(snapshotNumber, ValueHolder.createString(snapshotName));
					this.snapshots.add(snapshotEntry);
					i += 2;
				}
			}
		} else if (incoming.name.endsWith("/GetRacksInfo")) {
			int rackCount = (int) incoming.value;
		} else if (incoming.name.endsWith("/GetNumRacks")) {
			int tempObject = (int) incoming.value;
		} else if (incoming.name.endsWith("/NotifyRacksConfigChanged")) {
			Integer trackCount = (int) incoming.children[0];
			int result = 0;
			// Each rack entry spans 11 arguments; the values are read but not used.
			int result2 = 1;
			// The count is in children[0] and entries begin at children[1]; with a count of 2, the
			// second entry starts at children[12].
			while (result < trackCount) {
				int tempObject = (int) incoming.children[result2];
				int trackIndex = result2 + 1;
				String trackName = incoming.children[trackIndex].toString();
				int tempObject2 = (int) incoming.children[trackIndex + 1];
				int tempObject3 = (int) incoming.children[trackIndex + 2];
				int tempObject4 = (int) incoming.children[trackIndex + 3];
				int tempObject5 = (int) incoming.children[trackIndex + 4];
				int tempObject6 = (int) incoming.children[trackIndex + 5];
				int tempObject7 = (int) incoming.children[trackIndex + 6];
				boolean tempObject8 = (boolean) incoming.children[trackIndex + 7];
				boolean tempObject9 = (boolean) incoming.children[trackIndex + 8];
				int tempObject10 = (int) incoming.children[trackIndex + 9];
				result2 += 11;
				++result;
			}
		} else if (incoming.name.endsWith("/NotifySingleRackConfigChanged")) {
			// ignored
		}
	}

	/**
	 * Base for a deferred local change keyed by request ID; complete does nothing here, and
	 * subclasses override it with the change to apply once the device reports success.
	 */
	public static class PendingRequest {
		public final int requestID;

		public PendingRequest(int messageID) {
			this.requestID = messageID;
		}

		public void complete() {
		}
	}
}
