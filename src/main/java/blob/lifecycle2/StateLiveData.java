/*
 * Adds a setter that stores a work state as the pending value under the data lock and posts the
 * delivery runnable to the main thread.
 */
package blob.lifecycle2;

import androidx.lifecycle.LiveData;

import blob.f.MainDispatcher;
import blob.netheader.WorkState;

/**
 * LiveData whose pending value is handed to the main thread for delivery.
 */

public class StateLiveData<T> extends LiveData<T> {

	public final void setPendingValue(WorkState.State value) {
		boolean needMainThread = false;
		synchronized (mDataLock) {
			// Only the first set since the last delivery posts; later sets just replace the
			// pending value, which the post already in flight will deliver.
			boolean wasInitiated = (mPendingData == LiveData.NOT_SET);
			mPendingData = value;
			needMainThread = wasInitiated;
		}
		if (!needMainThread) {
			return;
		}
		MainDispatcher.getInstance().postToMain(mPostValueRunnable);
	}

	public StateLiveData(int value) {
		super((T) Integer.valueOf(value));
	}

	public StateLiveData() {
	}
}
