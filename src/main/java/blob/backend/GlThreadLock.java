package blob.backend;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import blob.insets.WatcherListener;
import blob.screen.ComposedView;
import blob.screen.ScreenView;

/**
 * The backend's input: it follows the pointers on the surface view, hands each touch and key on to
 * the UI's widget tree on the application's thread, and keeps the keys that the app handles itself
 * (catchKey) from reaching the system. The pointer arrays are read under this object's lock.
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

    /** The shown UI's widget tree, or null while the application has not built it. */
    public ComposedView ui() {
        ScreenView screen = app.appListener == null ? null : app.appListener.renderer.getMapView();
        return screen == null ? null : screen.stateHolder;
    }

    /** Runs the call on the application's thread once the UI is there. */
    public void toUi(final Consumer<ComposedView> call) {
        app.post(new Runnable() {
            @Override
            public void run() {
                ComposedView ui = ui();
                if (ui != null) {
                    call.accept(ui);
                }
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
        // The event is recycled once this returns, so its values are copied for the UI first.
        final int pointer = event.getPointerId(index);
        final int x = (int) event.getX(index);
        final int y = (int) event.getY(index);
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            toUi(ui -> ui.handlePress(x, y, pointer, 0));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL) {
            toUi(ui -> ui.handleRelease(x, y, pointer, 0));
        } else if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                final int id = event.getPointerId(i);
                final int moveX = (int) event.getX(i);
                final int moveY = (int) event.getY(i);
                toUi(ui -> ui.handleDrag(moveX, moveY, id));
            }
        }
        return true;
    }

    @Override
    public boolean onKey(View v, final int keyCode, KeyEvent event) {
        final char character = (char) event.getUnicodeChar();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            toUi(ui -> ui.onKeyDown(keyCode));
            if (character != 0) {
                toUi(ui -> ui.onCharTyped(character));
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            toUi(ui -> ui.onKeyUp(keyCode));
        }
        return caughtKeys.contains(keyCode);
    }
}
