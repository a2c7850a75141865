/*
 * Runs the initial sync on its own thread. For each pending tree name, in the order DM3Connection
 * sorted them, run queues one probe and then waits while pendingKeys is not empty. onEntry, called
 * with a row whose owner name matches, removes that key and wakes the thread. pendingKeys is
 * shared between the sync thread and onEntry's caller and is guarded by this object's monitor.
 * Progress is reported as the share of totalSteps already probed. fire builds a failure message
 * that holds the count of names not yet probed and the keys still awaited.
 */
package blob.dm3;

import blob.e4.Pair2;
import blob.sync2.SyncController;
import blob.importing.ImportCallback;
import blob.importing.NetClient;
import blob.messages3.Message;
import blob.xlit.RowData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class SyncTask extends SyncController implements ImportCallback, Runnable {

	public final NetClient console;

	/**
	 * Set by DM3Connection.onStatus to the number of names gathered, and used by run as the
	 * progress denominator.
	 */
	public int totalSteps;

	/**
	 * Keys of probes sent but not yet answered: added in queueProbe and removed in onEntry.
	 */
	public final HashSet pendingKeys = new HashSet();

	/**
	 * Tree names still to be probed, filled and sorted by DM3Connection and removed one by one as
	 * run queues each probe.
	 */
	public final ArrayList pendingNames = new ArrayList();

	public SyncTask(final NetClient console) {
		super(20000);
		this.console = console;
	}

	@Override
	public final void onEntry(final RowData value) {
		// Entries that arrive while the task is not running are ignored.
		if (!running) return;
		String key = (value.owner).name;
		synchronized (this) {
			pendingKeys.remove(key);
			// Wakes run, which waits on this same monitor until pendingKeys is empty.
			notifyAll();
		}
	}

	@Override
	public final void onError(final Object value, final String reason) {

	}

	@Override
	public final void fire() {
		StringBuilder errorMsg = new StringBuilder("Console did not reply during sync\n(");
		String keys;
		StringBuilder builder = new StringBuilder();
		// Keys are joined with commas and the last one is trimmed; with {"Mixing","FX"} the probe
		// text reads "Mixing,FX" or "FX,Mixing", in HashSet order.
		int size = pendingKeys.size();
		if (size == 0) {
			keys = builder.toString();
		} else {
			Iterator iterator = pendingKeys.iterator();
			for (int i = 0; i < size - 1; i++) {
				builder.append(((String) iterator.next()));
				builder.append(",");
			}
			builder.append(((String) iterator.next()).trim());
			keys = builder.toString();
		}
		fail(errorMsg.append("pending: " + pendingNames.size() + ", probe: " + keys).append(")").toString());
	}

	@Override
	public final void onChunk(final byte[] payload, final int payloadLength) {

	}

	@Override
	public final void wakeWaiters() {
		synchronized (this) {
			notifyAll();
		}
	}

	@Override
	public final void startSync() {
		// In inline mode the sync completes at once, without probing or starting a thread.
		if (runInline) {
			super.complete();
			return;
		}
		new Thread(this, "sync").start();
	}

	@Override
	public final void run() {
		// The iterator and its remove keep pendingNames in step with the probes already sent.
		Iterator iterator = pendingNames.iterator();
		while (running) {
			synchronized (this) {
				if (iterator.hasNext()) {
					String name = ((String) iterator.next());
					String code = null;
					// Each known tree name maps to its probe code; a name outside this list throws
					// and ends the sync thread.
					switch (name) {
						case "Mixing":
							code = "MMIX";
							break;
						case "PremiumRack":
							code = "MPR";
							break;
						case "Processing":
							code = "MPRC";
							break;
						case "Volatile":
							code = "MVOL";
							break;
						case "StaticSetup":
							code = "MSTA";
							break;
						case "Property":
							code = "MPRO";
							break;
						case "SceneList":
							code = "MSCL";
							break;
						case "FX":
							code = "MFX";
							break;
						case "Setup":
							code = "MSUP";
							break;
						case "SceneStatus":
							code = "MSCS";
							break;
					}
					if (code == null) throw new RuntimeException();
					queueProbe(code, name);
					iterator.remove();
				}
				// Computed after the removal, so the first pass already counts: with totalSteps 4
				// and 3 names left, the progress is 25.
				setProgress((totalSteps - pendingNames.size()) * 100 / totalSteps);
				try {
					// The wait happens only while a probe is outstanding, and an interrupt is
					// ignored. Names [A, B] run as: probe A, wait for A, continue; probe B, wait
					// for B, then complete.
					if (!pendingKeys.isEmpty()) wait();
				} catch (InterruptedException e) {
				}
				pump();
				if (!pendingNames.isEmpty()) continue;
				// Completion is reached only once no names are left, and the break that follows
				// ends the thread. If running turns false first, the loop ends without completing.
				super.complete();
			}
			break;
		}
	}

	public final void queueProbe(String code, final String key) {
		synchronized (this) {
			// The key is added before the probe is sent, so a reply that arrives quickly still
			// finds a key to remove in onEntry.
			pendingKeys.add(key);
		}
		// The code and key pair is registered on the router before the probe itself is queued on
		// the dispatcher.
		console.router.pairs.add(new Pair2<>(code, key));
		console.dispatcher.enqueue(code, key);
	}

	@Override
	public final void onMessage(final Object message) {
		Message m = (Message) message;
	}

}
