/*
 * Crash report holding the app name, the version, the creation time in epoch ms, the crash stack,
 * the stacks of other threads and a string state map. The state map is final and created up front,
 * so callers fill it rather than replace it; crashStack and threads stay null until they are set.
 */
package org.dranevik.mixingstation.telemetry.crash;

import blob.annotations2.FieldBinding;

import java.util.HashMap;
import java.util.Map;

public class CrashEvent {

	@FieldBinding("appName")
	public String appName;

	@FieldBinding("version")
	public String version;

	@FieldBinding("time")
	public long time;

	@FieldBinding("stack")
	public CrashStack crashStack;

	@FieldBinding("state")
	public final Map<String, String> state = new HashMap<>();

	@FieldBinding("threads")
	public ThreadStack[] threads;


	public CrashEvent(String appName, String version) {
		this.appName = appName;
		this.version = version;
		time = System.currentTimeMillis();
	}

}
