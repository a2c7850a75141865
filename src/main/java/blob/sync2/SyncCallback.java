/*
 * Receives a sync's completion, failure message and progress percentage.
 */
package blob.sync2;

public interface SyncCallback {

 void onDone();

 void onError(String desc);

 void onProgress(int progress);
}
