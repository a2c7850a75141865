package blob.locking;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Pairs an in-process lock, shared by name, with an optional cross-process lock on a file.
 */
public final class FileLockHandle
{
	/**
	 * Maps each name to its lock. Access is synchronized on the map itself, and entries are never
	 * removed.
	 */
	public static final HashMap locks = new HashMap();
	public final Lock threadLock;
	public final File lockFile;
	public final boolean exclusive;
	public FileChannel channel;

	/**
	 * Creates a handle for the named lock, optionally backed by a lock file.
	 * 
	 * @param dir
	 *            the directory for the lock file, or null if there is none
	 * @param name
	 *            the lock name, shared by all handles in this process
	 * @param exclusive
	 *            the exclusive flag kept by this handle
	 */
	public FileLockHandle(File dir, String name, boolean exclusive)
	{
		this.exclusive = exclusive;
		// Set the lock file
		this.lockFile = (dir == null ? null : new File(dir, name.concat(".lck")));

		// Get the JVM-wide lock object
		synchronized( locks )
		{
			Lock lock = (Lock)locks.get(name);
			if( lock == null )
			{
				lock = new ReentrantLock();
				locks.put(name, lock);
			}
			// Every handle created with the same name shares this lock, so they exclude one
			// another across threads.
			threadLock = lock;
		}
	}

	/**
	 * The thread lock is always taken and is held until release. wait only decides whether the
	 * file is also locked.
	 */
	public final void acquire(boolean wait)
	{
		// Acquire JVM-wide lock
		threadLock.lock();

		// If requested, also lock the file across processes
		if( wait )
		{
			try
			{
				final File parent;
				final FileChannel cnl;
				if( lockFile == null )
					throw new IOException("No lock directory was provided.");

				parent = lockFile.getParentFile();
				if( parent != null )
					parent.mkdirs();

				cnl = new FileOutputStream(lockFile).getChannel();
				// Blocks until this process holds the lock on the whole file.
				try
				{
					cnl.lock();
				}
				catch( IOException lockEx )
				{
					cnl.close();
					throw lockEx;
				}
				channel = cnl;
			}
			catch( IOException ex )
			{
				// A failed file lock leaves channel null, but the thread lock is still held, so
				// release must still be called.
				channel = null;
			}
		}
	}

	/**
	 * Closes the lock file, if one is held, and releases the JVM-wide lock.
	 */
	public final void release()
	{
		// Closing the channel also releases the file lock taken on it.
		try
		{
			if( channel != null )
				channel.close();
		}
		catch( IOException ex )
		{
		}

		// Release thread lock
		threadLock.unlock();
	}
}
