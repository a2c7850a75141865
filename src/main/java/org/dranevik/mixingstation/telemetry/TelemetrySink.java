/*
 * Contract for telemetry output: flushing, tracking an event, and reporting an error with a
 * context and three text forms. NoOpTelemetrySink gives all three methods empty bodies and
 * discards everything.
 */
package org.dranevik.mixingstation.telemetry;

public interface TelemetrySink {

	void flush();

	void track(TelemetryEvent state);

	void trackError(String context, String error, String originalError, String detailedError);

	final class NoOpTelemetrySink implements TelemetrySink {
		@Override
		public final void flush() {
		}


		@Override
		public final void track(TelemetryEvent event) {
		}


		@Override
		public final void trackError(String context, String error, String originalError, String detailedError) {
		}
	}
}
