package blob.backend;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import blob.insets.WatcherListener;

/**
 * The backend's input: it follows the pointers on the surface view and keeps the keys that the
 * app handles itself (catchKey) from reaching the system. The pointer arrays are read under this
 * object's lock.
 */
public final class GlThreadLock implements WatcherListener, View.OnTouchListener, View.OnKeyListener {
    public static final int MAX_POINTERS = 20;

    public final AndroidAppBase app;
    public final View view;
    public final AppConfig config;
    public final int[] pointerX = new int[MAX_POINTERS];
    public final int[] pointerY = new int[MAX_POINTERS];
    public final boolean[] touched = new boolean[MAX_POINTERS];
    public final Set<Integer> caughtKeys = new HashSet<>();

    public GlThreadLock(AndroidAppBase app, Context context, View view, AppConfig config) {
        this.app = app;
        this.view = view;
        this.config = config;
        view.setOnTouchListener(this);
        view.setOnKeyListener(this);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    public void catchKey(int keyCode) {
        caughtKeys.add(keyCode);
    }

    /** The y position of the first pointer. */
    public synchronized int getY() {
        return pointerY[0];
    }

    /** The soft keyboard's height changed: the surface is laid out again. */
    public void notifyChanged() {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.requestLayout();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        synchronized (this) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                int id = event.getPointerId(i);
                if (id < MAX_POINTERS) {
                    pointerX[id] = (int) event.getX(i);
                    pointerY[id] = (int) event.getY(i);
                }
            }
            int id = event.getPointerId(index);
            if (id < MAX_POINTERS) {
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                    touched[id] = true;
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL) {
                    touched[id] = false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return caughtKeys.contains(keyCode);
    }
}
