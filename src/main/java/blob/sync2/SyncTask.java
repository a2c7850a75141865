/*
 * Syncs a set of keys with at most maxInFlight outstanding. setPending must be called first; start
 * then runs the loop on a thread named sync, or, with runInline, moves every key to in flight and
 * completes at once. Each pass moves keys from pending into inFlight up to the free capacity,
 * hands them to onBatch, reports progress, and waits until removeFinished or wakeWaiters notifies.
 * The loop ends through complete when both sets are empty, or when stop clears running.
 */
package blob.sync2;

import blob.binding7.Slot;
import blob.util2.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class SyncTask extends SyncController implements Runnable {

 public final HashSet inFlight;
 public final int maxInFlight;
 public HashSet pending;
 public int totalCount;

 public SyncTask(int pollingInterval, int max) {
  super(pollingInterval);
  this.inFlight = new HashSet();
  this.maxInFlight = max;
 }

 @Override
 public final void fire() {

  String desc = this.describeState();
  fail("Console did not reply during sync\n(" + desc + ")");

 }

 @Override
 public final void wakeWaiters() {
  synchronized (this) {
   this.notifyAll();
  }
 }

 @Override
 public void startSync() {
  if (runInline) {
   finishPending();
  } else {
   final Thread t = new Thread(this, "sync");
   t.start();
  }
 }

 public void onBatch(ArrayList batch) {
 }

 public final String describeState() {
  StringBuilder bb = new StringBuilder();
  HashSet p = this.inFlight;
  int count = p.size();


  String addr = "";
  if (count == 0) {
   addr = bb.toString();
  } else {

   // Keys are joined with commas, with only the last one trimmed, before StringUtils.truncate is
   // applied with 120.
   Iterator iterator = p.iterator();
   for (int i = 0; i < count - 1; i++) {
    bb.append((String) iterator.next());
    bb.append(",");
   }
   bb.append(((String) iterator.next()).trim());
   addr = bb.toString();
  }
  addr = StringUtils.truncate(120, addr);
  final String statusText = "pending: " + pending.size() + ", probe: " + addr;
  return statusText;
 }

 public final void removeFinished(Slot<?> slot) {
  if (slot == null)
   return;

  synchronized (this) {
   String key = slot.getKey();
   inFlight.remove(key);
   this.notifyAll();
  }
 }

 @Override
 public void run() {

  Iterator iterator = pending.iterator();
  ArrayList batch = new ArrayList();
  while (running) {
   batch.clear();

   synchronized (this) {

    // Free capacity: maxInFlight 8 with 5 keys in flight takes up to 3 keys on this pass.
    int count = maxInFlight - inFlight.size();
    for (int i = 0; i < count; i++) {
     if (iterator.hasNext()) {
      String key = (String) iterator.next();
      addInFlight(key);
      batch.add(key);
      iterator.remove();
     }
    }
   }

   onBatch(batch);

   // Keys that are neither pending nor in flight count as done: a total of 200 with 120 pending
   // and 10 in flight gives 35.
   int percentFinished = (totalCount - pending.size() - inFlight.size()) * 100 / totalCount;
   this.setProgress(percentFinished);
   synchronized (this) {
    try {
     final boolean hasPendingReplies = !inFlight.isEmpty();
     if (hasPendingReplies) {
      this.wait(); // block sync till next reply
     }
    } catch (InterruptedException e) {
    }
    // Each wake-up counts as a reply under pump's contract and restarts the poller.
    this.pump();
    if (pending.isEmpty() && inFlight.isEmpty()) {
     this.complete();
     break;
    }

   }
  }

 }

 public final void finishPending() {
  for (String e : (HashSet<String>) pending)
   addInFlight(e);
  pending.clear();
  this.complete();
 }

 /**
  * Adds the key to the in-flight set.
  *
  * @param x The key to add to the in-flight set
  */
 public void addInFlight(String x) {
  inFlight.add(x);
 }

 public final void setPending(Map<String, Slot<?>> pendingMap) {
  this.pending = new HashSet(pendingMap.keySet());
  totalCount = pending.size();
 }
}
