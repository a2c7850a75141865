package androidx.lifecycle;

/**
 * Stand-in for androidx.lifecycle.LiveData (Google's library is not served here): a value holder
 * whose value can be posted from any thread and is set on the main thread.
 */
public abstract class LiveData<T> {
    public static final Object NOT_SET = new Object();

    public final Object mDataLock = new Object();
    public volatile Object mData;
    public volatile Object mPendingData = NOT_SET;
    public int mVersion;

    /** Moves the pending value into the data; posted to the main thread by subclasses. */
    public final Runnable mPostValueRunnable = () -> {
        Object newValue;
        synchronized (mDataLock) {
            newValue = mPendingData;
            mPendingData = NOT_SET;
        }
        setValue((T) newValue);
    };

    public LiveData(T value) {
        mData = value;
        mVersion = 0;
    }

    public LiveData() {
        mData = NOT_SET;
        mVersion = -1;
    }

    protected void setValue(T value) {
        mVersion++;
        mData = value;
    }

    public T getValue() {
        Object data = mData;
        return data != NOT_SET ? (T) data : null;
    }
}
