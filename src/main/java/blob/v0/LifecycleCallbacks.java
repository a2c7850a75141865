package blob.v0;

/**
 * Hooks that follow the hosting activity: onStart on resume, onStop on pause, onDestroy at the end.
 */
public interface LifecycleCallbacks {
    void onStart();

    void onStop();

    void onDestroy();
}
