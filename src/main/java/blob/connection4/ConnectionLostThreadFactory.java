/*
 * Builds threads through the JDK default thread factory and renames each one
 * "connectionLostChecker-N".
 */
package blob.connection4;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ConnectionLostThreadFactory implements ThreadFactory {
	public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
	public final AtomicInteger threadCount = new AtomicInteger(1);
	public final String namePrefix = "connectionLostChecker";

	@Override
	public final Thread newThread(Runnable r){
		Thread result = defaultFactory.newThread(r);
		// getAndIncrement is atomic, so concurrent callers get distinct numbers: the first thread
		// is -1, the next -2.
		result.setName(this.namePrefix + "-" + this.threadCount.getAndIncrement());
		return result;
	}
}
