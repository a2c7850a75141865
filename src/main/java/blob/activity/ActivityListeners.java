/*
 * Pairs a volatile activity reference, so each thread reads the latest one, with a copy-on-write
 * listener set whose iteration works on snapshots.
 */
package blob.activity;

import androidx.activity.ComponentActivity;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ActivityListeners {
   public volatile ComponentActivity activity;
   public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet<>();
}
