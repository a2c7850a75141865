/*
 * Snapshot of one thread: its name, its state as text, and a trace that is passed in separately
 * rather than read from the thread, wrapped frame by frame into StackTraceLine entries.
 */
package org.dranevik.mixingstation.telemetry.crash;

import blob.annotations2.FieldBinding;

public class ThreadStack {

	@FieldBinding("name")
	private String name;

	@FieldBinding("state")
	private String state;

	@FieldBinding("stackTrace")
	private StackTraceLine stackTrace[];

	public ThreadStack(Thread t, StackTraceElement[] trace) {
		name = t.getName();
		state = t.getState().toString();
		stackTrace = new StackTraceLine[trace.length];
		for (int idx = 0; idx < trace.length; idx++) {
			stackTrace[idx] = new StackTraceLine(trace[idx]);
		}
	}
}
