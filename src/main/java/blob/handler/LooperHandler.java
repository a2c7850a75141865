package blob.handler;

import android.os.Handler;
import android.os.Looper;

/** A {@link Handler} bound to the given {@link Looper}. */
public final class LooperHandler extends Handler {
  /**
   * Messages posted to this handler run on the thread of the given looper.
   */
  public LooperHandler(Looper looper) {
    super(looper);
  }
}
