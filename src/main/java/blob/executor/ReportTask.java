/*
 * Runnable that, on each run, passes a new SessionException to CrashHandler.reportCaught.
 */
package blob.executor;

import blob.crash2.CrashHandler;
import blob.exception.SessionException;

public final class ReportTask implements Runnable {
	@Override
	public final void run() {
		CrashHandler.reportCaught(new SessionException());
	}
}
