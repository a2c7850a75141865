/*
 * Container widget that owns an ordered list of child widgets and passes input, layout, rendering,
 * commit and disposal on to them. Key and character events stop at the first child that consumes
 * them. Press, drag, release and wheel events reach every child. Hit tests and pointer moves scan
 * from the last child backwards. A focused child container is tracked across pointer moves and
 * drags, and focusMode records which of the two gave it focus. An overlay drawable is created
 * lazily, and its size is cached in the inherited position vector, where (0,0) means not measured
 * yet.
 */
package blob.gesture;

import blob.channel11.EqDefaults;
import blob.fader2.TickFader;
import blob.geom.Vec2;
import blob.layout4.LayoutFactory;
import blob.overlay.Overlay;
import blob.render2.BatchRenderer;
import blob.breakout.BreakoutScene;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.List;

public abstract class ActorGroup<T extends Widget> extends Widget {
    /**
     * Cached overlay; getDrawable builds it on demand, invalidateDrawable drops it and reset
     * rebuilds it at once.
     */
    public Overlay drawable;
    /**
     * Child container that currently has focus, or null; each change tells the old holder
     * onFocusChanged(false) before the new one gets onFocusChanged(true).
     */
    public T focused;
    // 1 when focus was taken during a drag, 0 when taken by pointer movement
    public int focusMode;
    /**
     * Raw list whose elements are all cast to Widget when used; addChild keeps nulls out but not
     * duplicates.
     */
    public final ArrayList children = new ArrayList();

    /**
     * Subclasses supply the overlay here; the default null makes updateLayout skip setBounds and
     * leaves position unchanged in getMetrics.
     */
    public Overlay createDrawable() {
        return null;
    }

    /**
     * Visits children front to back and returns at the first one that consumes the key, so later
     * children never see it; an invisible group consumes nothing.
     */
    public boolean dispatchKeyDown(int keyCode) {
        if (!this.visible) {
            return false;
        }
        for (int i = 0; i < this.children.size(); i++) {
            if (((Widget) this.children.get(i)).onKeyDown(keyCode)) {
                return true;
            }
        }
        return false;
    }

    /** Releases the group, as {@link #getRoot()} does. */
    @Override
    public void dispose() {
        getRoot();
    }

    public void release() {
        getRoot();
    }

    @Override
    public final boolean isContainer() {
        return true;
    }

    public ActorGroup(ActivityNavigator am) {
        super(am);
        // Zeroing position marks the metrics as not yet measured for getMetrics.
        Vec2 position = this.position;
        position.x = 0.0f;
        position.y = 0.0f;
    }

    @Override
    public boolean acceptsPoint(float localX, float localY) {
        // The group has no hit area of its own: it accepts a point only through a visible child,
        // checked from the last child down, so an empty group accepts nothing.
        for (int i = this.children.size() - 1; i >= 0; i--) {
            Widget actor = (Widget) this.children.get(i);
            if (actor.isVisible() && actor.acceptsPoint(localX, localY)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onWheel(int delta) {
        // The count is read once, so a child added during this pass is not visited.
        int n = this.children.size();
        for (int i = 0; i < n; i++) {
            ((Widget) this.children.get(i)).onWheel(delta);
        }
    }

    @Override
    public void updateLayout() {
        // Going through getDrawable may create the overlay on the first layout.
        Overlay drawable = getDrawable();
        if (drawable != null) {
            drawable.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        }
    }

    @Override
    public boolean handlePress(int screenX, int screenY, int pixelX, int pixelY) {
        // Unlike key dispatch, every child receives the press, and the result is true if any of
        // them handled it; an invisible group returns false.
        boolean result = false;
        if (!this.visible) {
            return false;
        }
        for (int i = 0; i < this.children.size(); i++) {
            if (((Widget) this.children.get(i)).handlePress(screenX, screenY, pixelX, pixelY)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean handleDrag(int screenX, int screenY, int pixelX) {
        if (!this.visible) {
            return false;
        }
        // Every child is dragged first; then each visible container child under the point takes
        // focus with mode 1, so when several match, the last one in the list ends up focused. The
        // drag counts as handled whenever the group is visible.
        for (int i = 0; i < this.children.size(); i++) {
            Widget actor = (Widget) this.children.get(i);
            actor.handleDrag(screenX, screenY, pixelX);
            if (actor.isContainer() && actor.isVisible() && actor.containsPoint(screenX, screenY) && this.focused != actor) {
                if (this.focused != null) {
                    this.focused.onFocusChanged(false);
                }
                this.focused = (T) actor;
                this.focusMode = 1;
                actor.onFocusChanged(true);
            }
        }
        return true;
    }

    @Override
    public boolean handleRelease(int screenX, int screenY, int screenY2, int pixelX) {
        if (!this.visible) {
            return false;
        }
        // Only focus taken by a drag ends with the release; focus taken by pointer movement stays.
        if (this.focused != null && this.focusMode == 1) {
            this.focused.onFocusChanged(false);
            this.focused = null;
        }
        for (int i = 0; i < this.children.size(); i++) {
            ((Widget) this.children.get(i)).handleRelease(screenX, screenY, screenY2, pixelX);
        }
        return true;
    }

    public void addChild(T widget) {
        // A null widget is reported through EqDefaults.fail and not added.
        if (widget != null) {
            this.children.add(widget);
        } else {
            EqDefaults.fail("Null actor");
        }
    }

    /** Adds the widget, as addChild does. */
    public void addActor(T widget) {
        addChild(widget);
    }

    public void addFader(TickFader tickFader) {
        addChild((T) tickFader);
    }

    public final void invalidateDrawable() {
        // Zeroing position and dropping the overlay make the next getMetrics or getDrawable call
        // build and measure it again.
        Vec2 position = this.position;
        position.x = 0.0f;
        position.y = 0.0f;
        this.drawable = null;
    }

    public final LayoutFactory createLayoutFactory() {
        // The factory is sized from the group's current bounds width and height.
        return new LayoutFactory(this.boundsWidth, this.boundsHeight);
    }

    public Overlay getDrawable() {
        // While createDrawable returns null, it is called again on every lookup.
        if (this.drawable == null) {
            this.drawable = createDrawable();
        }
        return this.drawable;
    }

    @Override
    public Vec2 getMetrics() {
        // The returned vector is the group's own position, not a copy. When it is (0,0), the
        // overlay's metrics are copied in; an overlay that measures (0,0) is asked again on every
        // call. Example: position (0,0) and overlay metrics (120,40) give (120,40), and later
        // calls return that without asking the overlay.
        Vec2 position = this.position;
        if (position.x == 0.0f && position.y == 0.0f) {
            Overlay overlay = getDrawable();
            if (overlay != null) {
                position.set(overlay.getMetrics());
            }
        }
        return position;
    }

    @Override
    public void onFocusChanged(boolean focused) {
        // Only losing focus is handled: the focused child loses focus too and is forgotten;
        // gaining focus changes nothing here.
        if (this.focused != null && !focused) {
            this.focused.onFocusChanged(false);
            this.focused = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        return dispatchKeyDown(keyCode);
    }

    @Override
    public boolean onCharTyped(char unicodeChar) {
        if (!this.visible) {
            return false;
        }
        // As with keys, the first child that consumes the character ends the loop.
        for (int i = 0; i < this.children.size(); i++) {
            if (((Widget) this.children.get(i)).onCharTyped(unicodeChar)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode) {
        if (!this.visible) {
            return false;
        }
        for (int i = 0; i < this.children.size(); i++) {
            if (((Widget) this.children.get(i)).onKeyUp(keyCode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onPointerMove(int screenX, int screenY) {
        // Scans from the last child backwards, so the topmost visible container under the pointer
        // wins; only that child gets the move, and non-container children are skipped.
        for (int i = this.children.size() - 1; i >= 0; i--) {
            Widget actor = (Widget) this.children.get(i);
            if (actor.isContainer() && actor.isVisible() && actor.containsPoint(screenX, screenY)) {
                if (this.focused != actor) {
                    if (this.focused != null) {
                        this.focused.onFocusChanged(false);
                    }
                    this.focused = (T) actor;
                    this.focusMode = 0;
                    actor.onFocusChanged(true);
                }
                actor.onPointerMove(screenX, screenY);
                return true;
            }
        }
        // With no container under the pointer, any focused child loses focus; the move is reported
        // as handled either way.
        if (this.focused != null) {
            this.focused.onFocusChanged(false);
            this.focused = null;
        }
        return true;
    }

    @Override
    public boolean onPress(float localX, float localY, int i) {
        // A press is claimed only when this group is a BreakoutScene.
        return this instanceof BreakoutScene;
    }

    @Override
    public void onDrag(float localX, float localY) {
    }

    @Override
    public void onRelease(float localX, float localY, int i) {
    }

    public void reset() {
        // Unlike invalidateDrawable, this rebuilds the overlay at once and lays it out to the
        // current bounds.
        Vec2 position = this.position;
        position.x = 0.0f;
        position.y = 0.0f;
        this.drawable = createDrawable();
        updateLayout();
    }

    public void removeChild(T actor) {
        // The child is released with getRoot and disposed before it leaves the list; remove drops
        // only its first occurrence, and a null actor is reported through EqDefaults.fail.
        if (actor != null) {
            actor.getRoot();
            actor.disposeAll();
            this.children.remove(actor);
            return;
        }
        EqDefaults.fail("Null actor");
    }

    public void clearChildren() {
        ArrayList children = this.children;
        int size = children.size();
        // Each child is released and disposed before the list is emptied.
        for (int i = 0; i < size; i++) {
            Widget actor = (Widget) children.get(i);
            actor.getRoot();
            actor.disposeAll();
        }
        children.clear();
    }

    public final void removeChildren(List<? extends Widget> list) {
        // Every widget in list is released and disposed, whether or not it is a child here;
        // removeAll then drops every occurrence of each one from children.
        for (Widget actor : list) {
            actor.getRoot();
            actor.disposeAll();
        }
        this.children.removeAll(list);
    }

    /**
     * Releases the group by releasing each child, so bindings deep in the tree are let go too.
     */
    @Override
    public void getRoot() {
        for (int i = 0; i < this.children.size(); i++) {
            ((Widget) this.children.get(i)).getRoot();
        }
    }

    /** Commits each child, so a form's edits reach what its panels edit. */
    @Override
    public void commit() {
        for (int i = 0; i < this.children.size(); i++) {
            ((Widget) this.children.get(i)).commit();
        }
    }

    @Override
    public boolean isFocusable() {
        // True only when every child is focusable; an empty group counts as focusable.
        boolean result = true;
        for (int i = 0; i < this.children.size(); i++) {
            Widget actor = (Widget) this.children.get(i);
            if (!actor.isFocusable()) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void disposeAll() {
        // The group's own disposal runs before its children's.
        super.disposeAll();
        for (int i = 0; i < this.children.size(); i++) {
            ((Widget) this.children.get(i)).disposeAll();
        }
    }

    @Override
    public void render(BatchRenderer context, float alpha) {
        // Children are drawn in list order with the same alpha; an invisible group draws nothing.
        if (this.visible) {
            for (int i = 0; i < this.children.size(); i++) {
                ((Widget) this.children.get(i)).render(context, alpha);
            }
        }
    }
}
