/*
 * Abstracts a provider of a scheduled executor, keyed input streams and shared session objects,
 * and ExecutorWrapper implements it by forwarding. The default methods are aliases, so an
 * implementor supplies only getExecutor and openStream and each alias follows them.
 */
package blob.executor;

import blob.shared.MessageBlock;
import blob.b80.Packet;
import blob.d5.Holder;
import blob.cache2.FileCache;
import blob.tracking.Tracker;
import blob.ping.PingProbe;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/** Provides the executor and related services. */
public interface ExecutorFacade {
	boolean isActive();
	String getName();

	FileCache getSettings();
	Tracker getLog();

	Holder<String>[] getChannels();
	InputStream openStream(String key) throws IOException;
	PingProbe getState();
	ScheduledThreadPoolExecutor getExecutor();
	void setListener(ExecutorFacade sub);
	MessageBlock getMetrics();
	Packet  getDevice();

	void shutdown();

	// The names other callers use for getExecutor and openStream.
	default ScheduledThreadPoolExecutor scheduler() {
		return getExecutor();
	}

	default ScheduledThreadPoolExecutor getScheduler() {
		return getExecutor();
	}

	/**
	 * Each open alias passes the key unchanged and propagates any IOException from openStream.
	 */
	default InputStream open(String key) throws IOException {
		return openStream(key);
	}

	default InputStream openAsset(String key) throws IOException {
		return openStream(key);
	}

	default InputStream openResource(String key) throws IOException {
		return openStream(key);
	}
}
