/*
 * Serializable snapshot of a stack, built either from a throwable, with its message and cause
 * chain, or from a live thread's current trace. Each frame is wrapped in a StackTraceLine in the
 * same order as the source array.
 */
package org.dranevik.mixingstation.telemetry.crash;

import blob.annotations2.FieldBinding;

public class CrashStack {

	@FieldBinding("className")
	private String className;

	@FieldBinding("message")
	private String message;

	@FieldBinding("innerError")
	private CrashStack innerError;

	@FieldBinding("stackTrace")
	private StackTraceLine stackTrace[];


	public CrashStack(Throwable t, int recursiveCount) {
		// The message is the simple class name, with ": " and the throwable's message appended
		// only when that message is not null, e.g. "IOException: closed".
		message = t.getClass().getSimpleName();
		String msg = t.getMessage();
		if (msg != null) {
			message = message + ": " + msg;
		}
		className = t.getClass().getCanonicalName();
		// The cause is followed only while recursiveCount is below 100. A call that starts at 0
		// therefore builds at most 101 nested levels, even if a chain loops back on itself.
		if (t.getCause() != null && recursiveCount < 100) {
			innerError = new CrashStack(t.getCause(), recursiveCount + 1);
		}
		StackTraceElement[] trace = t.getStackTrace();
		stackTrace = new StackTraceLine[trace.length];
		for (int idx = 0; idx < stackTrace.length; idx++) {
			stackTrace[idx] = new StackTraceLine(trace[idx]);
		}
	}

	public CrashStack(Thread t) {
		StackTraceElement[] trace = t.getStackTrace();
		// An empty trace leaves className and message null, and this constructor never sets
		// innerError.
		if (trace.length > 0) {
			className = trace[0].getClassName();
			message = t.getName() + " " + t.getState().name() + ": " + className;
		}
		stackTrace = new StackTraceLine[trace.length];
		for (int idx = 0; idx < stackTrace.length; idx++) {
			stackTrace[idx] = new StackTraceLine(trace[idx]);
		}
	}

}
