package blob.backend;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import blob.v0.LifecycleCallbacks;

/**
 * Stand-in for the backend's audio device: the app plays no sound of its own, so this only ties
 * the volume keys to the music stream and follows the activity's pause and resume.
 */
public final class AudioEngine implements LifecycleCallbacks {
    public final AudioManager manager;
    public boolean paused;

    public AudioEngine(Context context, AppConfig config) {
        this.manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public void onStart() {
        paused = false;
    }

    @Override
    public void onStop() {
        paused = true;
    }

    @Override
    public void onDestroy() {
        paused = true;
    }
}
