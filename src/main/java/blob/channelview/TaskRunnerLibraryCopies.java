package blob.channelview;

/*
 * Code that the shrinker had merged into TaskRunner and that nothing of the app calls: a library copy
 * (kind 2, the finished-work step of androidx WorkManager's processor: it drops the finished item from
 * the tracker and tells its callbacks), which no TaskRunner the app creates selects. It stays out of
 * the build (README).
 */

import blob.devson.ValueCodec;
import blob.common.WorkItem;
import blob.f0.WorkStatusCallback;
import blob.common.WorkTracker;
import blob.netheader.WorkResult;
import blob.keyed.KeyedValue;
import blob.netheader.WorkLogger;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

final class TaskRunnerLibraryCopies {
    public final void run() {
        switch (taskKind) {
            case 2:
               {
                   WorkTracker promiseStore = (WorkTracker) target;
                   WorkResult workResult = (WorkResult) first;
                   WorkItem attachedPayload = (WorkItem) second;
                    boolean result = true;
                   try {
                       // Blocks until the work finishes. If waiting is interrupted or the work
                       // fails, result stays true.
                       result = (Boolean) workResult.future.get();
                   } catch (InterruptedException | ExecutionException e) {
                   }
                   synchronized (promiseStore.lock) {
                       KeyedValue kv = ValueCodec.toPair(attachedPayload.payload);
                       String key = kv.key;
                       // The entry is removed only while the key still maps to this item, so a
                       // newer item stored under the same key stays in place.
                       if (promiseStore.lookup(key) == attachedPayload) {
                           promiseStore.remove(key);
                       }
                       WorkLogger.getInstance();
                       ArrayList callbacks = promiseStore.callbacks;
                       // Callbacks run while the lock is held, and each receives the decoded key
                       // pair and the result.
                       int size = callbacks.size();
                       Object o;
                       for (int i = 0; i < size; i++) {
                           o = callbacks.get(i);
                           WorkStatusCallback cb = (WorkStatusCallback) o;
                           cb.onWorkFinished(kv, result);
                       }
                   }
                   return;
               }
        }
    }
}
