package org.dranevik.mixingstation.telemetry.crash;

import blob.annotations2.FieldBinding;

/**
 * One frame of a reported stack trace.
 */
public class StackTraceLine {

	@FieldBinding("className")
	private String className;

	@FieldBinding("methodName")
	private String methodName;

	@FieldBinding("fileName")
	private String fileName;

	/**
	 * Negative when the line is unknown, -2 for a native method.
	 */
	@FieldBinding("lineNumber")
	private int lineNumber;

	public StackTraceLine(StackTraceElement element) {
		className = element.getClassName();
		methodName = element.getMethodName();
		fileName = element.getFileName();
		lineNumber = element.getLineNumber();
	}

	/**
	 * For the serializer.
	 */
	public StackTraceLine() {
	}
}
