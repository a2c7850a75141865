/*
 * Declares the callback an ANR watchdog invokes when it detects a stall.
 */
package blob.crash2;

public interface AnrMonitor {

  interface AnrListener {
    void onAnr();
  }

}
