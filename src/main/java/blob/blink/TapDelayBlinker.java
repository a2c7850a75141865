/*
 * Runs one background thread that, while running, turns its owner's blink on for 60 ms and then
 * off, once per intervalMs. Delays come from the bound slot and are converted by the parameter to
 * display units. Each change interrupts the thread's sleep so the new interval starts at once. The
 * owner must implement BlinkListener, and attach must come first because updateDelay does nothing
 * without a thread.
 */
package blob.blink;

import blob.param4.Parameter2;
import blob.binding7.Callback;
import blob.binding7.Slot;

/**
 * Blinks its owner at the delay time of a value source.
 */
public final class TapDelayBlinker implements Runnable, Callback {
	/** Parent view */
	public Object owner;
	/** Current thread */
	public Thread thread;
	public boolean running;
	public Parameter2 node;
	public Slot<Float> source;
	public int intervalMs = 500;

	public TapDelayBlinker() {
		running = false;
	}

	// Slot<Float> callback
	@Override
	public final void onValueChanged(Object value, Object sender) {
		Float delayMs = (Float) value;
		if (delayMs != null)
			updateDelay(delayMs);
	}

	/**
	 * Attaches the blinker to a value source.
	 *
	 * @param source the delay-time source
	 */
	public final void attach(Slot<Float> source) {
		this.source = source;
		if (source == null)
			return;
		this.node = source.getParameter();
		source.addListener(this);
		int flags = node.getOptionIndex();
		boolean tappingMode = (flags & 0x01) != 0;
		if (tappingMode) {
			synchronized (this) {
				// The lock keeps a second attach from starting another thread.
				if (thread == null) {
					this.running = true;
					thread = new Thread(this, "TapDelayBlink");
					thread.start();
				}
			}
			updateDelay(source.get());
		} else {
			// stop
			stop();
		}
	}

	public final void stop() {
		this.running = false;
		synchronized (this) {
			if (thread != null) {
				thread.interrupt();
				try {
					// Waits at most 500 ms for the thread to end.
					thread.join(500);
				} catch (InterruptedException e) {
				}
				thread = null;
			}
		}
	}

	public final void updateDelay(float delayMs) {
		synchronized (this) {
			if (thread == null) return;
			intervalMs = Math.round(node.toDisplayUnit(delayMs));
			thread.interrupt();
		}
	}

	// Runnable iface
	@Override
	public final void run() {
		while (running) {
			try {
				// Intervals under 100 ms do not blink; the loop just checks again every 400 ms.
				if (intervalMs < 100)
					Thread.sleep(400);
				else {
					long start = System.currentTimeMillis();
					((BlinkListener) owner).setBlinking(true);
					Thread.sleep(60);
					((BlinkListener) owner).setBlinking(false);
					// Example: an intervalMs of 500 and a pulse that takes 62 ms leave a 438 ms
					// sleep.
					long dt = intervalMs - (System.currentTimeMillis() - start);
					if (dt > 0) Thread.sleep(dt);
				}
			} catch (InterruptedException e) {
			}
		}
	}
}
