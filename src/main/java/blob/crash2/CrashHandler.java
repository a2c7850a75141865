package blob.crash2;

import lombok.SneakyThrows;
import blob.common2.CommonUtil;
import blob.queue.RingBufferStream;
import blob.queue.RingState;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.e4.CommaSeparator;
import blob.executor.ExecutorFacade;
import blob.exception.SessionException;
import blob.webclient.HttpStatusException;
import blob.webclient.LicenseClient;
import blob.file.FileUtils;
import blob.file.VersionInfo;
import blob.format.SerialHelper;
import blob.layer.Log2;
import blob.mixer.ModuleFactory;
import blob.shader.ShaderException;
import blob.util2.StringUtils;
import blob.tracking.TrackerBroadcast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.dranevik.mixingstation.telemetry.crash.CrashEvent;
import org.dranevik.mixingstation.telemetry.crash.CrashStack;
import org.dranevik.mixingstation.telemetry.crash.ThreadStack;

/**
 * Default uncaught-exception handler. Builds a CrashEvent with all thread stacks and collected
 * state, shows a dialog, then saves and uploads. Static helpers find the instance through
 * Thread.getDefaultUncaughtExceptionHandler().
 */
public abstract class CrashHandler implements Thread.UncaughtExceptionHandler,
    AnrMonitor.AnrListener {

  public final CrashStateProvider stateProvider;

  public final String appId;

  public final VersionInfo config;

  public final AnrMonitor watchdog;

  public abstract String getAppFolder();


  public RingBufferStream stderrBuffer;

  public Thread.UncaughtExceptionHandler previousHandler;

  /**
   * The client responsible for sending crash reports to the server.
   */
  public final LicenseClient reportSender = new LicenseClient();

  /**
   * Serializes the given object to JSON.
   */
  @SneakyThrows
  public static String toJson(Object obj) {
    Devson gson = new Devson();
    gson.parser = new CommaSeparator();
    DevsonObject tree = DevsonSerializer.serialize(obj, false);
    return gson.writeToString(tree);
  }

  /**
   * Renders the crash report UI (provided by the platform implementation).
   *
   * @param report The report content.
   * @param thread The thread where the exception occurred.
   * @param t The throwable.
   * @param uncaughtExceptionSource The source of the exception.
   */
  public abstract void showErrorDialog(String report, Thread thread, Throwable t, String uncaughtExceptionSource);

  /**
   * watchdog, when given, must be an AnrWatchdog; the constructor casts it to register this handler
   * as its listener. The upload worker's reporter has none.
   */
  public CrashHandler(String appId,
                      VersionInfo config,
                      CrashStateProvider stateProvider,
                      AnrMonitor watchdog) {
    this.stateProvider = stateProvider;
    this.appId = appId;
    this.config = config;
    this.watchdog = watchdog;
    if (watchdog != null) ((AnrWatchdog)watchdog).listener = this;
  }

  /**
   * Searches the cause chain, up to depth 3, for a shader error.
   *
   * @param t The throwable to examine.
   * @param depth The current recursion depth.
   * @return The error message if found, null otherwise.
   */
  public static String findCauseMessage(Throwable t, int depth) {
    // Depths 0 to 3 are inspected, so at most four throwables in the chain; a null cause ends the
    // search early.
    if (depth > 3) {
      return null;
    }
    if (t == null) {
      return null;
    }
    if (t instanceof ShaderException) {
      return t.getMessage();
    }
    return findCauseMessage(t.getCause(), depth + 1);
  }

  /**
   * Processes an exception that was caught and suppressed (soft error).
   *
   * @param t The caught throwable.
   */
  public static void reportCaught(Throwable t) {
    // With no default handler the error only goes to TrackerBroadcast. A CrashHandler treats it as
    // a "soft" crash; any other handler gets it as if it were uncaught.
    Thread.UncaughtExceptionHandler hndlr = Thread.getDefaultUncaughtExceptionHandler();
    if (hndlr == null) {
      TrackerBroadcast.broadcastEvent("CrashHandler", "Caught exception: " + t.getMessage());
      TrackerBroadcast.broadcastEvent("CrashHandler", SerialHelper.stackTraceToString(t));
    } else if (hndlr instanceof CrashHandler) {
      ((CrashHandler) hndlr).handleCrash(Thread.currentThread(), t, "soft");
    } else {
      hndlr.uncaughtException(Thread.currentThread(), t);
    }
  }

  /** Starts the ANR watchdog if a CrashHandler is registered. */
  public static void startAnrWatchdog() {
    CrashHandler hnlr = null;
    Thread.UncaughtExceptionHandler defHandler = Thread.getDefaultUncaughtExceptionHandler();
    if (defHandler != null && defHandler instanceof CrashHandler) {
      hnlr = (CrashHandler) defHandler;
    }
    if (hnlr != null) {
      AnrWatchdog impl = ((AnrWatchdog)hnlr.watchdog);
      // tickPending true makes the first loop post a tick. A call while a thread already exists
      // only resets the flags.
      impl.tickPending = true;
      impl.anrDetected = false;
      impl.running = true;
      if (impl.thread == null) {
        impl.thread = new Thread(impl, "ANR-WatchDog");
        impl.thread.start();
      }
    }
  }

  /** Stops the ANR watchdog if a CrashHandler is registered. */
  public static void stopAnrWatchdog() {
    CrashHandler hnlr = null;
    Thread.UncaughtExceptionHandler defHandler = Thread.getDefaultUncaughtExceptionHandler();
    if (defHandler != null && defHandler instanceof CrashHandler) {
      hnlr = (CrashHandler) defHandler;
    }
    if (hnlr != null) {
      AnrWatchdog impl = ((AnrWatchdog)hnlr.watchdog);
      // running false ends the loop, and the interrupt wakes it from its 5 s sleep.
      impl.running = false;
      impl.tickPending = true;
      impl.anrDetected = false;
      if (impl.thread != null) {
        impl.thread.interrupt();
      }
      // Cleared so the next start creates a fresh thread.
      impl.thread = null;
    }
  }

  /**
   * Shuts down the shared executor and exits the process.
   * @param thread The current thread.
   * @param t The throwable that caused the exit.
   */
  public void killProcess(Thread thread, Throwable t) {
    ExecutorFacade d = CommonUtil.environment;
    if (d != null) {
      d.shutdown();
    }

    // Exit status 1 after the shared executor is shut down.
    final int status = 1; // exit status of the App

    System.exit(status);
  }

  /**
   * Reads the current content of the standard error
   * from the ring buffer.
   *
   * @return String containing the buffer contents or null if unavailable.
   */
  public String readStderr() {
    // Up to 5 tries, 50 ms apart. Another thread may write the buffer during the copy and move
    // position past a bound. An empty buffer is also retried and then yields null.
    for (int i=0; i<5; i++) {
      try {
        RingBufferStream stream = stderrBuffer;
        byte[] buf;
        {
          RingState b = stream.buffer;
          byte[] data = b.data;
          if (!b.full) {
            buf = new byte[b.position];
            System.arraycopy(data, 0, buf, 0, b.position);
          } else {
            buf = new byte[data.length];
            System.arraycopy(data, b.position, buf, 0, data.length - b.position);
            System.arraycopy(data, 0, buf, data.length - b.position, b.position);
          }
        }
        if (buf.length <= 0) {
          continue;
        }
        String s;
        try {
          s = new String(buf, StandardCharsets.UTF_8);
        } catch (Throwable throwable) {
          return null;
        }
        return s;
      } catch (ArrayIndexOutOfBoundsException e) {
        try {
          Thread.sleep(50);
        } catch (InterruptedException ignore) {}
      }
    }
    return null;
  }

  /**
   * Persists the crash report in the app folder and uploads it.
   * The local file is deleted after a successful upload.
   * @param crashEvent The crash data.
   */
  public void saveReport(CrashEvent crashEvent) {
    // Built before writing, so the upload still gets the report when the file cannot be written.
    String report = toJson(crashEvent);
    File reportFile = null;
    try {
      String appFolder = getAppFolder();
      if (appFolder != null) {
        // Millis in the name keep reports apart; sendPendingReports retries files left behind.
        reportFile = new File(appFolder, "crash-" + System.currentTimeMillis() + ".json");
        FileUtils.writeText(reportFile, report);
      } else {
        Log2.warn("No app folder");
      }
    } catch (IOException e) {
      reportFile = null;
    }
    if (isUploadEnabled()) {
      try {
        reportSender.sendCrashReport(report);
        // The file is removed only after the upload returns; on failure it stays for
        // sendPendingReports.
        if (reportFile != null && reportFile.exists()) {
            reportFile.delete();
        }
      }  catch (Exception ignore) {
      }
    }
  }

  /**
   * Writes a system dump to a temporary file and uploads it.
   */
  public final void sendSystemDump() {
    File att = null;
    try {
      att = File.createTempFile("sys", ".bin");
      final SystemDump sd = new SystemDump();
      sd.writeTo(att);
      reportSender.sendCrashFile(att);
    } catch (IOException | InterruptedException | HttpStatusException ignore) {
    } finally {
      // The temp file is deleted whether or not it was sent.
      if (att != null) {
          att.delete();
      }
    }
  }

  /**
   * Checks if the upload of crash reports is enabled.
   */
  public boolean isUploadEnabled() {
    return true;
  }

  /**
   * Handles crash events (both caught and uncaught).
   * Collects data, shows UI dialog, and sends report.
   */
  public final void handleCrash(Thread thread, Throwable t, String uncaughtExceptionSource) {
    t.printStackTrace();
    final String stderrStr = readStderr();
    final String compat = (String) config.source + "|" + config.version;
    boolean watchdog = "anr".equals(uncaughtExceptionSource);
    final CrashEvent crashEvent;
    // For "anr" the crash stack comes from the thread itself, not from t.
    if (watchdog) {
      crashEvent = new CrashEvent(appId, compat);
      crashEvent.crashStack = new CrashStack(thread);
    } else {
      crashEvent = new CrashEvent(appId, compat);
      crashEvent.crashStack = new CrashStack(t, 0);
    }
    // Renamed only after the stack is chosen, so "tra" keeps the throwable's stack but is reported
    // as "anr".
    if ("tra".equals(uncaughtExceptionSource)) {
      uncaughtExceptionSource = "anr";
    }
    final Thread thr = thread;
    final Throwable tr = t;
    final String src = uncaughtExceptionSource;

    {
      // The array is sized from the same snapshot, so k never exceeds its length.
      Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
      crashEvent.threads = new ThreadStack[map.size()];
      int k = 0;
      for (Map.Entry<Thread, StackTraceElement[]> e : map.entrySet()) {
        crashEvent.threads[k] = new ThreadStack(e.getKey(), e.getValue());
        k++;
      }
    }

    final String cause = findCauseMessage(tr, 0);

    String errorMessage = "An unhandled error occurred, please report the issue:\n"
        + "https://support.example/help/bug\n";

    if (cause != null) {
      errorMessage = ModuleFactory.concatStrings(errorMessage, cause, "\n");
    }

    // Collect state from implementation
    try {
      // A failure here is printed and skipped; the report still goes out with whatever state was
      // copied.
      Map<String, String> state = stateProvider.collectReportData();
      state.put("crashType", src);
      if (stderrStr != null) {
        state.put("stderr", stderrStr);
        // The dialog gets stderr shortened by StringUtils.truncate with 200; the report keeps the
        // full text.
        errorMessage = errorMessage + StringUtils.truncate(200, stderrStr);
      }

      for (String key : state.keySet()) {
        crashEvent.state.put(key, state.get(key));
      }
    } catch (Throwable t2) {
      t2.printStackTrace();
    }
    // SessionException skips the dialog. Report and system dump are sent, then the process halts
    // with status 0 even if sending throws.
    if (tr instanceof SessionException) {
      try {
        saveReport(crashEvent);
        sendSystemDump();
      } finally {
        Runtime.getRuntime().halt(0);
      }
    } else {
      try {
        showErrorDialog(errorMessage, thr, tr, src);
      } catch (Throwable t3) {
        // If the dialog fails, the process exits with status 1; the report is saved only when
        // killProcess throws or returns.
        try {
          TrackerBroadcast.broadcastEvent("CrashHandler", "Error during showing error message: " + t3.getMessage());
          killProcess(thr, tr);
        } catch (Throwable t4) {
          // Reports are saved only when config.version is at least 1.
          if (config.version >= 1) {
            try {
              saveReport(crashEvent);
            } catch (Throwable t5) {
              TrackerBroadcast.broadcastEvent("CrashHandler", "Crash report upload failed: " + t5.getMessage());
            }
          }
          throw t4;
        }
        if (config.version < 1) return;
        try {
          saveReport(crashEvent);
        } catch (Throwable t4) {
          TrackerBroadcast.broadcastEvent("CrashHandler", "Crash report upload failed: " + t4.getMessage());
        }
        return;
      }
      if (config.version >= 1) {
        try {
          saveReport(crashEvent);
        } catch (Throwable t4) {
          TrackerBroadcast.broadcastEvent("CrashHandler", "Crash report upload failed: " + t4.getMessage());
        }
      }
      // After an OutOfMemoryError the process is always ended once the dialog returns.
      if (tr instanceof OutOfMemoryError) {
        killProcess(thr, tr);
      }
    }
  }

  /**
   * Scans the app folder for crash reports saved earlier and attempts
   * to upload them again.
   */
  public final void sendPendingReports() throws IOException, HttpStatusException {
    try {
      String appFolder = getAppFolder();
      File[] files;
      // A missing folder or a failed listing leaves nothing to send.
      if (appFolder == null) {
        files = new File[0];
      } else {
        File folder = new File(appFolder);
        files = folder.listFiles(new CrashFileFilter());
        if (files == null) {
          files = new File[0];
        }
      }
      HttpStatusException last = null;
      for (File file : files) {
        try {
          String json = FileUtils.readText(file);
          reportSender.sendCrashReport(json);
          // A file that cannot be deleted raises IOException, which ends the loop and is rethrown.
          if (!file.delete()) {
            throw new IOException("Could not delete file: " + file.getName());
          }
        } catch (InterruptedException e) {
          return;
        } catch (HttpStatusException e) {
          last = e;
        }
      }
      if (last != null) {
        throw last;
      }
    } catch (Throwable t) {
      // Rethrows checked exceptions such as IOException unchanged, without declaring them.
      throw sneakyThrow(t);
    }
  }

  @Override
  public final void uncaughtException(Thread thread, Throwable throwable) {
    // Uncaught exceptions are reported with the source "hard".
    handleCrash(thread, throwable, "hard");
  }

  /** Rethrows any throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // The cast is unchecked and erased, so any throwable passes through as is.
    throw (T) t;
  }
}
