package blob.locking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileLockHandleTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 10000)
    public void handlesOfOneNameExcludeEachOtherAndLockTheFile() throws Exception {
        File dir = new File(folder.getRoot(), "locks");
        FileLockHandle first = new FileLockHandle(dir, "db", true);
        FileLockHandle second = new FileLockHandle(null, "db", false);
        assertSame(first.threadLock, second.threadLock);
        assertFalse(first.threadLock == new FileLockHandle(null, "other", false).threadLock);

        first.acquire(true);
        assertTrue(new File(dir, "db.lck").isFile());
        assertNotNull(first.channel);
        AtomicBoolean got = new AtomicBoolean();
        Thread other = new Thread(() -> got.set(second.threadLock.tryLock()));
        other.start();
        other.join();
        assertFalse(got.get());
        first.release();
        assertFalse(first.channel.isOpen());

        // without a folder the file lock fails quietly but the thread lock is held
        second.acquire(true);
        assertNull(second.channel);
        other = new Thread(() -> got.set(first.threadLock.tryLock()));
        other.start();
        other.join();
        assertFalse(got.get());
        second.release();
        other = new Thread(() -> got.set(first.threadLock.tryLock()));
        other.start();
        other.join();
        assertTrue(got.get());
    }
}
