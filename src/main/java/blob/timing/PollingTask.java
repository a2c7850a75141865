/*
 * Runnable that waits one second, then calls callback.fire() every delayMs while running is true.
 * Setting busy skips the next call, and the flag is then cleared.
 */
package blob.timing;

import blob.requests.PendingRequests;

public final class PollingTask implements Runnable {
	public Thread thread;
	public boolean running;
	public PendingRequests callback;
	public int delayMs;

	public boolean busy;

	@Override
	public final void run() {
		busy = false;
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		// an interrupt only cuts the current wait short
		while (running) {
			try {
				if (running && !busy) callback.fire();
				busy = false;
				Thread.sleep(delayMs);
			} catch (InterruptedException e) {
			}
		}
	}
}
