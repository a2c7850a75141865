/*
 * Overlay popup group that sizes, places and frames content supplied by createContent.
 * updateLayout caps the box at the content's preferred size plus a margin of three item sizes on
 * each side. layoutContent then centres the box or hangs it under the anchor, overflow is shifted
 * back inside the group, and the background and content are laid out inside. The press, move and
 * release handlers share bounds, hitInside and dragging4, so a press that starts outside the box
 * and is released outside it closes the popup.
 */
package blob.popup;

import blob.shapes.StyledArea;
import blob.timing2.BlockingTask;
import blob.connection2.SessionState;
import blob.connection2.Transition;
import blob.connection2.TransitionListener;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.gesture.SimpleActorGroup;
import blob.host.LauncherDelegate;
import blob.layout4.FlowLayout2;
import blob.layout4.LayoutBox;
import blob.listeners.EnableListener;
import blob.f0.Dimens;
import blob.mixer28.AbstractMixerScreen;
import blob.overlay.Overlay;
import blob.presets11.Message;
import blob.consumer.RackSelectConsumer;
import blob.render2.BatchRenderer;
import blob.scenes.SceneTask;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

/**
 * Base for overlay popups. It draws a styled background and centres the content, or places it
 * under the anchor. It closes itself when the session goes idle. It listens to the state machine
 * here and unsubscribes in disposeAll().
 */
public abstract class BasePopup extends SimpleActorGroup implements TransitionListener {
    /**
     * Accumulated shift added in layoutContent; updateLayout reduces it whenever the box
     * overflows, so the correction carries over to later layouts.
     */
    public final Vec2 offset = new Vec2(0.0f, 0.0f);
    public boolean touchEnabled = true;
    public final Rect2 bounds = new Rect2();
    /**
     * Set by onPointerMove from the last move point; acceptsPoint falls back to it when dragging
     * is disabled.
     */
    public boolean hitInside;
    public EnableListener enableListener;
    public boolean dragPending = false;
    /** Set by dialogs that must stay up until one of their own buttons closes them. */
    public boolean modal;
    /**
     * True when the current press began outside the box; onRelease only closes the popup in that
     * case.
     */
    public boolean dragging4 = false;
    public final StyledArea background;
    public final RackSelectConsumer rackConsumer;
    public Widget anchor;

    public BasePopup(ActivityNavigator navigator) {
        super(navigator);
        this.rackConsumer = new RackSelectConsumer(2, this);
        this.background = new StyledArea(navigator, Widget.scratchVector.stylesheet.mergedRule("popup"));
        addChild(background);
        navigator.historyCache.addListener(rackConsumer);
        LauncherDelegate launcher = navigator.app;
        AbstractMixerScreen mixerScreen = (AbstractMixerScreen) launcher.context;
        // Matched by removeListener in disposeAll; until then onTransition dismisses the popup
        // once the session enters IDLE.
        launcher.config.stateMachine.addListener(this);
    }

    public abstract Overlay createContent();

    @Override
    public final boolean acceptsPoint(float x, float y) {
        // The super result is ignored: with dragging enabled every point is accepted, so presses
        // outside the box still reach this popup.
        super.acceptsPoint(x, y);
        if (isDragEnabled()) {
            return true;
        }
        return hitInside;
    }

    @Override
    public final boolean handleDrag(int screenX, int screenY, int pointer) {
        tryDrag(screenX, screenY, pointer);
        return super.handleDrag(screenX, screenY, pointer);
    }

    @Override
    public final void onTransition(Transition transition, Object sourceState) {
        if (transition.isEntering(SessionState.IDLE)) {
            dismiss();
        }
    }

    public void removeFromParent() {
        context.stage.loadDetail(this);
    }

    /**
     * If an override returns false, points outside the box are no longer accepted, and presses
     * return the super handler's result instead of always being claimed.
     */
    public boolean isDragEnabled() {
        return true;
    }

    public void onSelect(int selectedIndex) {
        dismiss();
    }

    @Override
    public final boolean onPointerMove(int x, int y) {
        super.onPointerMove(x, y);
        // The box is tested against raw screen coordinates here, while onPress and onRelease first
        // add boundsX and boundsY to local coordinates.
        if (bounds.contains((float) x, (float) y)) {
            hitInside = true;
            return true;
        }
        hitInside = false;
        return isDragEnabled();
    }

    @Override
    public boolean onPress(float localX, float localY, int pointer) {
        if (!touchEnabled) {
            return false;
        }
        if (isDragEnabled()) {
            float absoluteX = this.boundsX + localX;
            float absoluteY = this.boundsY + localY;
            // For example, with boundsX 100 a press at local x 10 is tested at x 110; a press
            // outside the box arms the outside-click close.
            this.dragging4 = !bounds.contains(absoluteX, absoluteY);
            return true;
        }
        this.dragging4 = false;
        return false;
    }

    @Override
    public boolean handlePress(int screenX, int screenY, int pointer, int button) {
        tryPress(screenX, screenY, pointer, button);
        boolean superResult = super.handlePress(screenX, screenY, pointer, button);
        // While dragging is enabled every press is claimed, whatever the super handler answered.
        if (isDragEnabled()) {
            return true;
        }
        return superResult;
    }

    @Override
    public final void onRelease(float localX, float localY, int pointer) {
        if (dragging4) {
            float absoluteX = this.boundsX + localX;
            float absoluteY = this.boundsY + localY;
            // Only a release that is also outside the box closes the popup; a press outside
            // followed by a release inside leaves it open. This path tells the enable listener
            // false before closing, while dismiss tells it true after.
            if (!bounds.contains(absoluteX, absoluteY)) {
                resetDrag();
                context.stage.openItem(this, true);
            }
        }
    }

    @Override
    public final boolean handleRelease(int screenX, int screenY, int pointer, int button) {
        tryRelease(screenX, screenY, pointer, button);
        super.handleRelease(screenX, screenY, pointer, button);
        // Reports whether the release point lay inside the box, in screen coordinates.
        return bounds.contains((float) screenX, (float) screenY);
    }

    public void onAltClick(int index) {
        dismiss();
    }

    public void resetDrag() {
        setPanelActive(false);
    }

    /** Opens the popup: removeFromParent builds its items and puts it on the stage. */
    public void show() {
        removeFromParent();
    }

    /**
     * onSelect, onAltClick, onCancel, onComplete and onTransition all close through this method.
     */
    public final void dismiss() {
        context.stage.openItem(this, true);
        setPanelActive(true);
    }

    public void onCancel() {
        dismiss();
    }

    public void onComplete(Message message) {
        dismiss();
    }

    public void setPanelActive(boolean enabled) {
        // The enable listener is optional; with none set, the notification is dropped.
        EnableListener listener = this.enableListener;
        if (listener != null) {
            listener.onEnable(enabled);
        }
    }

    @Override
    public void updateLayout() {
        // The margin m is three item sizes: with itemSize 10, m is 30, so a group 400 wide allows
        // at most 340 and content that prefers 200 gets a box of 260.
        float contentSize = Dimens.itemSize * 3.0f;
        float widthWithMargins = boundsWidth - (2.0f * contentSize);
        float heightWithMargins = boundsHeight - (2.0f * contentSize);
        // createContent runs on every layout, and its result is cast to both LayoutBox and
        // FlowLayout2, so it must be both.
        Overlay view = createContent();
        bounds.width = Math.min(widthWithMargins, ((LayoutBox) view).preferredSize.x + (2.0f * contentSize));
        bounds.height = Math.min(heightWithMargins, ((LayoutBox) view).preferredSize.y + (2.0f * contentSize));
        // Placement needs the size first, because centring uses bounds.width and bounds.height.
        layoutContent();
        float rightEdge = bounds.x + bounds.width;
        // Right-edge overflow past boundsX + boundsWidth is taken off both offset and bounds.x:
        // for example, boundsX 0, width 400, box x 300 and width 160 give a right edge of 460 and
        // a shift of 60.
        if ((rightEdge - boundsWidth) > boundsX) {
            Vec2 vec2 = this.offset;
            float shift = (rightEdge - boundsWidth - boundsX);
            vec2.x -= shift;
            bounds.x -= shift;
        }
        float bottomEdge = bounds.y + bounds.height;
        // The same correction applied vertically, against boundsY + boundsHeight.
        if ((bottomEdge - boundsHeight) > boundsY) {
            Vec2 offsetY = this.offset;
            float shiftY = (bottomEdge - boundsHeight - boundsY);
            offsetY.y -= shiftY;
            bounds.y -= shiftY;
        }
        float left = bounds.x;
        float top = bounds.y;
        Rect2 box = bounds;
        // The background fills the whole box, while the content is inset by the margin on every
        // side.
        background.setBounds(left, top, box.width, box.height);
        ((FlowLayout2) view).setBounds(
                bounds.x + contentSize,
                bounds.y + contentSize,
                bounds.width - (2.0f * contentSize),
                bounds.height - (2.0f * contentSize)
        );
    }

    @Override
    public void render(BatchRenderer renderer, float v) {
        super.render(renderer, v);
        // The anchor is drawn after the popup's own children, so it appears over the popup's
        // background.
        Widget anchor = this.anchor;
        if (anchor != null) {
            anchor.render(renderer, 1.0f);
        }
    }

    @Override
    public final void disposeAll() {
        super.disposeAll();
        new BlockingTask(new SceneTask(1, this)).postToMainThread();
        LauncherDelegate launcher = context.app;
        AbstractMixerScreen mixerScreen = (AbstractMixerScreen) launcher.context;
        // Pairs with the constructor's addListener, so a disposed popup no longer reacts to
        // session transitions.
        launcher.config.stateMachine.removeListener(this);
    }

    public final void layoutContent() {
        // Centred in the group plus the accumulated offset: boundsX 0, width 400, box width 260
        // and offset 0 give x 70.
        bounds.x = boundsX + (boundsWidth * 0.5f) - (0.5f * bounds.width) + offset.x;
        bounds.y = boundsY + (boundsHeight * 0.5f) - (0.5f * bounds.height) + offset.y;
        // With an anchor the offset is ignored: the box is centred horizontally on the anchor and
        // its top is set to the anchor's boundsY + boundsHeight, with both values clamped to at
        // least 0.
        if (anchor != null) {
            bounds.x = Math.max(0.0f,
                    anchor.boundsX + (anchor.boundsWidth * 0.5f) - (0.5f * bounds.width)
            );
            bounds.y = Math.max(0.0f,
                    anchor.boundsY + anchor.boundsHeight
            );
        }
    }

}
