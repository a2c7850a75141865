package blob.screen;

import blob.devson.DevsonObject;
import blob.events.StageView;
import blob.gesture.SimpleActorGroup;
import blob.layout2.ItemLoadTask;
import blob.orientation.AbstractScreen;
import blob.pref.ValueHolder;
import blob.scenes.SceneTask;
import blob.surround.TaskRunner;
import blob.timing2.BlockingTask;
import blob.uihints.AndroidMeterView;
import blob.util2.Action;

import org.dranevik.ui.activities.ActivityStack;

/**
 * Moves one stage from screen to screen. Every screen shown gets an entry on activityStack, and
 * going back reopens the one below with the state it was left in. While transitioning is set, the
 * strip session in pendingNavigation has taken over the stage's titles, menu and input.
 */
public class ActivityNavigator {
    public final StageView stage;
    public final StageView context;
    public final AndroidMeterView app;
    public final AndroidMeterView delegate;
    public final AndroidMeterView launcher;
    public final ActivityStack activityStack;
    public AbstractScreen<?, ?, ?> currentActivity;
    public ActivityNavigator pendingNavigation;
    public boolean transitioning;
    /** The screen last shown; its listeners (open popups) hear each change of screen. */
    public final ValueHolder<AbstractScreen<?, ?, ?>> historyCache = new ValueHolder<>(null);

    public ActivityNavigator(StageView stage, AndroidMeterView app) {
        this.stage = stage;
        this.context = stage;
        this.app = app;
        this.delegate = app;
        this.launcher = app;
        this.activityStack = new ActivityStack(app);
    }

    /**
     * Opens the screen on top of the current one. Null only keeps the current screen's state in
     * its stack entry (StackManager.resetAll, before the stacks are saved for a reconnect).
     */
    public void navigate(AbstractScreen<?, ?, ?> screen) {
        navigateTo(screen, new Action.Consumer2<AbstractScreen<?, ?, ?>>() {
            @Override
            public void accept(AbstractScreen<?, ?, ?> shown) {
            }
        });
    }

    /**
     * Keeps the current screen's state in its stack entry, then changes to the screen on the main
     * thread and hands it to the callback once it is shown.
     */
    public void navigateTo(AbstractScreen<?, ?, ?> screen, Action.Consumer2<AbstractScreen<?, ?, ?>> callback) {
        synchronized (activityStack) {
            AbstractScreen<?, ?, ?> current = currentActivity;
            if (current != null && !activityStack.activityStack.isEmpty()) {
                DevsonObject state = new DevsonObject();
                current.buildState(state);
                activityStack.activityStack.peek().state = state;
            }
        }
        if (screen != null) new BlockingTask(new ItemLoadTask(this, screen, null, callback)).runOnMainThread();
    }

    /**
     * Ends the current screen and starts the given one with the saved state, which may be null.
     * The new screen is pushed on the stack before it starts.
     */
    public void changeActivity(AbstractScreen<?, ?, ?> screen, DevsonObject state, Action.Consumer2 callback) {
        AbstractScreen<?, ?, ?> previous = currentActivity;
        if (previous != null) {
            previous.onDestroyScreen();
        }
        setOverlay(null);
        setTitle(null);
        setSubtitle(null);
        screen.controller = this;
        if (state != null) {
            screen.onStart(state);
        }
        DevsonObject entryState = new DevsonObject();
        screen.buildState(entryState);
        synchronized (this) {
            // lockMode 2 (a tab, a refresh, a redirect) takes the place of the screen it leaves
            if (screen.lockMode == 2 && previous != null && !activityStack.activityStack.isEmpty()) {
                activityStack.activityStack.pop();
            }
            // lockMode 4 (the main menu, the default screen) starts the stack afresh
            if ((screen.lockMode & 4) != 0) {
                activityStack.activityStack.clear();
            }
            activityStack.activityStack.push(new ActivityStack.Entry(screen.screenId, entryState));
            currentActivity = screen;
        }
        historyCache.set(screen, this);
        screen.applyOrientation();
        startActivity(screen);
        stage.forwardAction(screen);
        if (callback != null) {
            callback.accept(screen);
        }
    }

    public void startActivity(AbstractScreen<?, ?, ?> screen) {
        synchronized (activityStack) {
            screen.onCreateScreen();
            goBack();
        }
    }

    /**
     * Rebuilds the stage's menu from the shown screen, on the main thread.
     */
    public void goBack() {
        new BlockingTask(new SceneTask(3, this)).runOnMainThread();
    }

    public void refresh() {
        goBack();
    }

    /**
     * Leaves the current screen for the one below it on the stack, or closes the window when
     * there is none.
     */
    public void reload() {
        new BlockingTask(new TaskRunner(7, this)).runOnMainThread();
    }

    /**
     * The back key: the shown screen may take it, otherwise the navigator goes back.
     */
    public void ensureActive() {
        AbstractScreen<?, ?, ?> current = currentActivity;
        if (current != null && current.onBackPressed()) {
            return;
        }
        reload();
    }

    public void close() {
        reload();
    }

    public void show(AbstractScreen<?, ?, ?> screen) {
        navigate(screen);
    }

    /**
     * Takes the stage back from the strip session. With show set, the current screen is announced
     * again and the menu rebuilt from it.
     */
    public void resumeCurrent(boolean show) {
        transitioning = false;
        AbstractScreen<?, ?, ?> current = currentActivity;
        if (show && current != null) {
            stage.forwardAction(current);
            goBack();
        }
    }

    public void finishTransition(boolean show) {
        resumeCurrent(show);
    }

    public void setTitle(String text) {
        stage.setTitle(text);
    }

    public void setSubtitle(String text) {
        stage.setSubtitle(text);
    }

    public void setScreenName(String name) {
        setSubtitle(name);
    }

    public void setVisible2(boolean visible) {
        stage.setLabelsEnabled(visible);
    }

    /**
     * Shows the group as the screen's content; null leaves an empty box.
     */
    public void setOverlay(SimpleActorGroup overlay) {
        if (overlay == null) {
            stage.refreshRoute();
        } else {
            stage.openSelection(overlay);
        }
    }

    public void setContent(SimpleActorGroup content) {
        setOverlay(content);
    }

    /**
     * The screen of the stack entry at index (0 the bottom one), made by the app from the entry's
     * id; null when the stack holds no entry there.
     */
    public AbstractScreen<?, ?, ?> screenAt(int index) {
        synchronized (activityStack) {
            if (index >= activityStack.activityStack.size()) {
                return null;
            }
            return app.getComponent(activityStack.activityStack.get(index).activityId);
        }
    }

    /**
     * Takes the screen off the stack: the shown screen is left as the back key leaves it, and the
     * entries of a screen further down are dropped, so going back skips it.
     */
    public void remove(AbstractScreen<?, ?, ?> screen) {
        if (screen == currentActivity) {
            reload();
            return;
        }
        synchronized (activityStack) {
            activityStack.activityStack.removeIf(entry -> entry.activityId == screen.screenId);
        }
    }
}
