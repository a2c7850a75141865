/*
 * Embeds a nested navigator, ChannelSession, so screens can open inside a strip rather than on the
 * whole stage. Layout, input, rendering, focus and visibility calls all go to delegate, which
 * starts as an empty FixedBox and is replaced when the session sets or clears an overlay. Each
 * press decides, through applyVisibility, whether the session takes over the outer navigator's
 * titles or gives them back. getRoot resumes the outer navigator, clears its link to the session,
 * destroys the session's current screen and disposes the delegate.
 */
package blob.stripnav;

import blob.uihints.AndroidMeterView;
import blob.events.StageView;
import blob.gesture.SimpleActorGroup;
import blob.mixer28.AbstractMixerScreen;
import blob.orientation.AbstractScreen;
import blob.render2.BatchRenderer;
import blob.scenes.DelayedTask;
import blob.screen.ActivityNavigator;
import blob.config.Config2;
import blob.tabs.FixedBox;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;
import blob.util2.Action;

public final class StripWidget extends Widget {
    /**
     * The session swaps this through setOverlay; clearing the overlay puts in a fresh FixedBox.
     */
    public Widget delegate = new FixedBox(context);

    public final ChannelSession session;

    public StripWidget(ActivityNavigator navigator, Config2 config, int mode) {
        super(navigator);
        AndroidMeterView app = navigator.app;
        AbstractMixerScreen mixerScreen = app.context;
        // The ChannelSession constructor registers itself as the outer navigator's
        // pendingNavigation, so the session exists before mode is set and the screen is opened.
        this.session = new ChannelSession(navigator.stage, app);
        this.session.mode = mode;
        // The mode must be set before navigating, because a screen that loads can call
        // applyVisibility, which reads it.
        this.session.navigate(config);
    }

    @Override
    public void onWheel(int amount) {
        this.delegate.onWheel(amount);
    }

    @Override
    public void updateLayout() {
        this.delegate.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public boolean handlePress(int x, int y, int pointer, int button) {
        // A press on a hidden delegate or outside it gives the titles back; the press is still
        // passed on.
        boolean inside = this.delegate.isVisible() && this.delegate.containsPoint(x, y);
        this.session.applyVisibility(inside);
        return this.delegate.handlePress(x, y, pointer, button);
    }

    @Override
    public boolean handleDrag(int x, int y, int pointer) {
        return this.delegate.handleDrag(x, y, pointer);
    }

    @Override
    public boolean handleRelease(int x, int y, int pointer, int button) {
        return this.delegate.handleRelease(x, y, pointer, button);
    }

    @Override
    public boolean isContainer() {
        return this.delegate.isContainer();
    }

    @Override
    public void getRoot() {
        ActivityNavigator navigator = this.context;
        // The outer navigator resumes and forgets the session before the session's screen is
        // destroyed.
        navigator.resumeCurrent(false);
        navigator.pendingNavigation = null;
        AbstractScreen current = this.session.currentActivity;
        if (current != null) {
            current.onDestroyScreen();
        }

        Widget overlay = this.delegate;
        if (overlay != null) {
            overlay.dispose();
        }
    }

    @Override
    public boolean isVisible() {
        return this.delegate.isVisible();
    }

    @Override
    public void render(BatchRenderer renderer, float delta) {
        this.delegate.render(renderer, delta);
    }

    @Override
    public void onFocusChanged(boolean focused) {
        this.delegate.onFocusChanged(focused);
    }

    @Override
    public boolean onPress(float x, float y, int pointer) {
        // Returns false; presses are handled through handlePress.
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
        this.delegate.setVisible(visible);
    }

    @Override
    public void onDrag(float x, float y) {
    }

    @Override
    public boolean onPointerMove(int x, int y) {
        return this.delegate.onPointerMove(x, y);
    }

    @Override
    public void onRelease(float x, float y, int pointer) {
    }

    public final class ChannelSession extends ActivityNavigator {
        public String subtitle;
        public String title;
        public String savedSubtitle;
        public String savedTitle;
        public int mode;

        public ChannelSession(StageView stage, AndroidMeterView app) {
            super(stage, app);
            StripWidget.this.context.pendingNavigation = this;
        }

        @Override
        public void navigateTo(AbstractScreen<?, ?, ?> screen, Action.Consumer2<AbstractScreen<?, ?, ?>> callback) {
            // Navigation is wrapped in a DelayedTask and run on the main thread through a
            // BlockingTask.
            new BlockingTask(new DelayedTask(this, screen, callback, 1)).runOnMainThread();
        }

        @Override
        public void startActivity(AbstractScreen<?, ?, ?> screen) {
            // The new screen is created and the stack popped while holding the activity stack's
            // lock.
            synchronized (this.activityStack) {
                screen.onCreateScreen();
                this.goBack();
            }
        }

        @Override
        public void goBack() {
            // Going back happens only while the outer navigator's transitioning flag, set by
            // applyVisibility, is true.
            if (StripWidget.this.context.transitioning) {
                super.goBack();
            }
        }

        @Override
        public void setTitle(String text) {
            // The title is always stored so applyVisibility can show it later; it is pushed to the
            // outer navigator now only while the session has taken over.
            this.title = text;
            ActivityNavigator outer = StripWidget.this.context;
            if (outer.transitioning) {
                outer.setTitle(text);
            }
        }

        @Override
        public void setSubtitle(String text) {
            // Handled the same way as setTitle.
            this.subtitle = text;
            ActivityNavigator outer = StripWidget.this.context;
            if (outer.transitioning) {
                outer.setSubtitle(text);
            }
        }

        @Override
        public void setVisible2(boolean visible) {
        }

        @Override
        public void setOverlay(SimpleActorGroup overlay) {
            StripWidget outer = StripWidget.this;
            // Clearing the overlay disposes the old delegate and installs an empty FixedBox.
            if (overlay == null) {
                if (outer.delegate != null) {
                    outer.delegate.dispose();
                }

                outer.delegate = new FixedBox(this);
            }
            else {
                Widget current = outer.delegate;
                // Setting the same overlay again returns early so the widget in use is not
                // disposed.
                if (overlay == current) {
                    return;
                }

                if (current != null) {
                    current.dispose();
                }

                // The new overlay takes the strip's bounds before it replaces the delegate.
                overlay.setBounds(outer.boundsX, outer.boundsY, outer.boundsWidth, outer.boundsHeight);
                outer.delegate = overlay;
            }
        }

        // Hands the stage's titles to this session while the strip is in use and restores them afterwards.
        public void applyVisibility(boolean visible) {
            ActivityNavigator outer = StripWidget.this.context;
            // Nothing happens when the outer navigator is already in the requested state.
            if (outer.transitioning == visible) {
                return;
            }

            // Mode 1 only gives titles back and never takes over, mode 2 only takes over and never
            // gives back, and any other mode does both; e.g. mode 1 with visible true returns at
            // once.
            switch (this.mode) {
                case 1: {
                    if (visible) {
                        return;
                    }

                    break;
                }
                case 2: {
                    if (!visible) {
                        return;
                    }

                    break;
                }
                default: {
                    break;
                }
            }

            if (visible) {
                StageView stage = outer.stage;
                // The stage's titles are saved before the session's are shown, so the hide path
                // can put them back.
                this.savedSubtitle = stage.getSubtitle();
                this.savedTitle = stage.getTitle();
                ActivityNavigator pending = outer.pendingNavigation;
                // With a pending navigator, usually this session, the outer navigator is marked as
                // transitioning, its stage gets the pending navigator's current screen, and it
                // goes back.
                if (pending != null) {
                    outer.transitioning = true;
                    outer.stage.forwardAction(pending.currentActivity);
                    outer.goBack();
                }

                outer.setSubtitle(this.subtitle);
                outer.setTitle(this.title);
            }
            else {
                // The outer navigator resumes before the saved titles are restored.
                outer.resumeCurrent(true);
                outer.setSubtitle(this.savedSubtitle);
                outer.setTitle(this.savedTitle);
            }
        }
    }
}
