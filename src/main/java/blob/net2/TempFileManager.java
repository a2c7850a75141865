/*
 * Holds two untyped values, storage and state, whose meaning depends on the constructor used. The
 * Slot constructor puts the slot in storage and a ValueHolder of 0 in state. UdpListener uses the
 * int constructor and fills them with text and address. When storage is a Storage, getTempDir
 * creates a .tmp folder under its dir, and getTempFile returns a path in that folder after
 * deleting any old file of that name.
 */
package blob.net2;

import blob.handlers.DataFactory;
import blob.pref.ValueHolder;
import blob.storage2.Storage;
import blob.storage2.StorageException;
import blob.binding7.Slot;

import java.io.File;
import java.io.IOException;

public final class TempFileManager {
   public Object storage;
   public Object state;

   public TempFileManager(Slot slot) {
      Integer initial = 0;
      this.state = new ValueHolder<>(initial);
      this.storage = slot;
   }

   /**
    * Throws StorageException when the dir is missing or not a folder. sneakyThrow rethrows that,
    * and anything else thrown, without wrapping it.
    */
   public static void checkStorage(Storage storage) throws StorageException {
      try {
         File dir = storage.dir;
         if (!dir.exists() || !dir.isDirectory()) {
            throw new StorageException("Storage not ready");
         }
      }
      catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   public File getTempDir() throws IOException {
      // Casts storage to Storage, so this only works on instances whose storage holds one.
      File dir = new File(((Storage) this.storage).dir, ".tmp");
      if (!dir.exists() && !dir.mkdir()) {
         DataFactory.throwIoException(dir.getName(), "Could not create ");
         dir = null;
      }

      return dir;
   }

   public File getTempFile(String name) throws IOException {
      File tempDir = this.getTempDir();
      File tempFile = new File(tempDir, name);
      // Returns a path only; no file is created here.
      if (!tempFile.exists() || tempFile.delete()) {
         return tempFile;
      } else {
         DataFactory.throwIoException(tempFile.getAbsolutePath(), "Could not delete old file: ");
         return null;
      }
   }

   public TempFileManager() {
      this(new ValueHolder(Integer.valueOf(-1)));
   }

   public TempFileManager(int tag) {
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
