/*
 * Base class for scrolling containers: children live in children3 as ChildEntry records, drawn
 * shifted by scrollX/scrollY and clipped to the pane. updateLayout measures the content to set the
 * scroll range and visible ratios. Every scroll then goes through scrollBy, which clamps the step,
 * lets the subclass's computeDeltaX/computeDeltaY place the bar and adjust it, and refreshes child
 * visibility. Drags past a subclass threshold scroll directly. On release, a velocity from sampled
 * touches drives a FlingThread that calls scrollBy from its own thread, so children3 is locked and
 * the scroll fields are volatile.
 */
package blob.scroll;

import blob.e4.TransformingIterator;
import blob.effects16.EffectTypeAdapter;
import blob.f0.Dimens;
import blob.geom.IntRect;
import blob.geom.Vec2;
import blob.gesture.SimpleActorGroup;
import blob.layer.LayerPolygonSpriteBatch;
import blob.touch.SlidingWindow;
import blob.netheader.AppConfigurator;
import blob.widgets2.ImageSelector;
import blob.css.Stylesheet;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.shapes.RoundedBox;
import blob.ui3.Widget;

import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ScrollPane extends SimpleActorGroup implements ScrollListener, Iterable<Widget> {
    /**
     * Holds ChildEntry objects, not widgets. It is also the lock for child changes, visibility
     * passes and rendering.
     */
    public final ArrayList children3;
    public FlingThread flingThread;
    /**
     * Ring of 10 touch samples; a sample whose time is 0 counts as empty.
     */
    public final SlidingWindow velocityTracker;
    /**
     * Set when a drag passes the threshold while isFocusable() is false; press and drag are then
     * ignored until release.
     */
    public boolean blocked;
    /**
     * Value that blocked takes on release; true keeps the pane blocked for later gestures.
     */
    public boolean resumeBlocked;
    /**
     * True once a drag has passed the threshold and is scrolling; cleared on the next press or
     * when a fling ends.
     */
    public boolean dragging3;
    public float lastX;
    public float lastY;
    public float flingVelocityX;
    public float flingVelocityY;
    public final Stylesheet.Block skin;
    /**
     * Offset applied to children: 0 at rest, more negative as content moves left or up, and
     * rounded to whole units by scrollBy.
     */
    public volatile float scrollX = 0.0f;
    public volatile float scrollY = 0.0f;
    /**
     * Follows focus; wheel input scrolls only while this is true.
     */
    public boolean wheelEnabled;
    public boolean overflowing = false;
    public final RoundedBox thumb = new RoundedBox();
    /**
     * Pane size over content size plus padding; 1 or more means everything fits on that axis.
     */
    public float visibleRatioX;
    public float visibleRatioY;
    /**
     * Lowest allowed scroll, which is pane size minus content size; maxX and maxY are the padding.
     */
    public float minX;
    public float minY;
    public float maxX;
    public float maxY;
    public final Matrix4 transform = new Matrix4();
    /**
     * Number of draws left during which the scrollbars stay visible; scrollBy, scrollTo and flings
     * set it to 30.
     */
    public int idleTicks = 0;
    /**
     * Receives the translated press, drag and release callbacks; it defaults to this pane, which
     * forwards them to the superclass handlers.
     */
    public Widget listener;
    /**
     * When set, setChildVisible treats children as image items.
     */
    public ImageSelector.ImagePickerPanel stage;
    public Vec2 padding;
    /**
     * Right and bottom edges of the pane, refreshed by updateLayout and used as the far limits of
     * the visibility test.
     */
    public float contentEndX;
    public float contentEndY;

    public ScrollPane(final ActivityNavigator navigator) {
        super(navigator);
        final SlidingWindow tracker = new SlidingWindow();
        // Samples are preallocated, so each gesture reuses them.
        tracker.samples = new SlidingWindow.Sample[10];
        tracker.index = 0;
        for (int i = 0; i < tracker.samples.length; ++i) {
            tracker.samples[i] = new SlidingWindow.Sample();
        }
        this.velocityTracker = tracker;
        this.listener = this;
        this.stage = null;
        this.padding = new Vec2(0.0f, 0.0f);
        this.children3 = new ArrayList<>();
        this.skin = Widget.PALETTE.stylesheet.mergedRule("scrollbar").block;
        this.thumb.applyStyle(this.skin);
    }

    @Override
    public final boolean acceptsPoint(final float amountX, final float amountY) {
        if (this.blocked) {
            for (final Object childEntry : this.children3) {
                if (((ChildEntry) childEntry).actor.acceptsPoint(amountX, amountY)) {
                    return true;
                }
            }
        }
        else if (this.wheelEnabled) {
            // Wheel input moves content opposite to the amount, and y steps are 1.5 times
            // Dimens.scrollStepY; for example, amountY 1 scrolls by -1.5 * scrollStepY.
            this.scrollBy(-amountX * Dimens.scrollStepX, -amountY * Dimens.scrollStepY * 1.5f);
            return true;
        }
        return false;
    }

    @Override
    public void updateLayout() {
        // Set before the empty check, so visibility tests always see the current edges.
        this.contentEndX = this.boundsX + this.boundsWidth;
        this.contentEndY = this.boundsY + this.boundsHeight;
        final int size = this.children3.size();
        if (size == 0) {
            this.overflowing = false;
            return;
        }

        // Finds the children reaching farthest right and farthest down. The bounds start at 0, so
        // if no edge is above 0 the first child is used.
        int maxXIndex = 0;
        int maxYIndex = 0;
        float maxXBound = 0.0f;
        float maxYBound = 0.0f;

        for (int i = 0; i < size; ++i) {
            final Widget actor = ((ChildEntry) this.children3.get(i)).actor;
            final float maxX = actor.boundsX + actor.boundsWidth;
            final float maxY = actor.boundsY + actor.boundsHeight;

            if (maxX > maxXBound) {
                maxXIndex = i;
                maxXBound = maxX;
            }

            if (maxY > maxYBound) {
                maxYIndex = i;
                maxYBound = maxY;
            }
        }

        final Widget xMaxChild = ((ChildEntry) this.children3.get(maxXIndex)).actor;
        // Example: boundsX 0, width 200, farthest right edge 500 and padding.x 10 give
        // contentWidth 510, minX -310, maxX 10 and visibleRatioX 200/520, about 0.38.
        final float contentWidth = xMaxChild.boundsX + xMaxChild.boundsWidth - this.boundsX + this.padding.x;
        this.minX = this.boundsWidth - contentWidth;
        this.maxX = this.padding.x;
        this.visibleRatioX = this.boundsWidth / (contentWidth + this.padding.x);

        final Widget yMaxChild = ((ChildEntry) this.children3.get(maxYIndex)).actor;
        final float contentHeight = yMaxChild.boundsY + yMaxChild.boundsHeight - this.boundsY + this.padding.y;
        this.minY = this.boundsHeight - contentHeight;
        this.maxY = this.padding.y;
        this.visibleRatioY = this.boundsHeight / (contentHeight + this.padding.y);

        // Each subclass decides per axis. Without overflow, the scroll resets to the origin.
        this.overflowing = this.needsScroll(this.minX, this.minY);
        if (!this.overflowing) {
            scrollX = 0.0f;
            scrollY = 0.0f;
        }
        // A zero step re-clamps the old position to the new range, repositions the bars and
        // refreshes child visibility.
        this.scrollBy(0.0f, 0.0f);
    }

    @Override
    public final boolean handlePress(final int mouseX, final int mouseY, final int pointer, final int button) {
        // After the superclass sees the raw press, the press goes to the listener in content
        // coordinates, unless a scroll drag is active.
        final boolean handled = super.handlePress(mouseX, mouseY, pointer, button);
        if (this.listener != null && !this.dragging3 && super.dragging) {
            final int localX = Math.round(mouseX - this.scrollX);
            final int localY = Math.round(mouseY - this.scrollY);
            ((ScrollListener) this.listener).pressed(localX, localY, pointer, button);
            return true;
        }
        if (this.dragging3) {
            this.isFocusable();
        }
        return handled;
    }

    @Override
    public final boolean handleDrag(final int mouseX, final int mouseY, final int pointer) {
        super.handleDrag(mouseX, mouseY, pointer);
        // Drags are forwarded on every move while the inherited dragging flag is set, even during
        // a scroll drag.
        if (this.listener != null && super.dragging) {
            final int round = Math.round(mouseX - this.scrollX);
            final int round2 = Math.round(mouseY - this.scrollY);
            ((ScrollListener) this.listener).dragged(round, round2, pointer);
        }
        return true;
    }

    @Override
    public final boolean handleRelease(final int mouseX, final int mouseY, final int pointer, final int button) {
        // Read before super.handleRelease runs, so the value reflects the state during the gesture.
        final boolean dragging2 = super.dragging;
        super.handleRelease(mouseX, mouseY, pointer, button);
        // A release that ended a scroll drag is not passed to the listener.
        if (this.listener != null && dragging2 && !this.dragging3) {
            final int localX = Math.round(mouseX - this.scrollX);
            final int localY = Math.round(mouseY - this.scrollY);
            ((ScrollListener) this.listener).released(localX, localY, pointer, button);
        }
        return true;
    }

    @Override
    public final void addChild(final Widget widget) {
        // The entry and the superclass child list change under one lock, so render and visibility
        // passes see them in step.
        synchronized (this.children3) {
            this.children3.add(new ChildEntry(this.children3.size(), widget));
            super.addChild(widget);
        }
    }

    @Override
    public final void removeChild(final Widget widget) {
        // Stops any running fling before the child list changes.
        if (this.flingThread != null) {
            this.flingThread.interrupt();
            this.flingThread = null;
        }
        synchronized (this.children3) {
            super.removeChild(widget);
            // Removes only the first entry for this widget.
            for (final Object entry : this.children3) {
                if (((ChildEntry) entry).actor == widget) {
                    this.children3.remove(entry);
                    break;
                }
            }
        }
    }

    @Override
    public final void clearChildren() {
        if (this.flingThread != null) {
            this.flingThread.interrupt();
            this.flingThread = null;
        }
        synchronized (this.children3) {
            this.children3.clear();
            super.clearChildren();
        }
    }

    public void drawScrollbars(final BatchRenderer renderer) {
        // Each draw uses up one idle tick, so the bar disappears 30 draws after the last scroll.
        if (this.idleTicks > 0 && this.overflowing) {
            this.thumb.drawBox(renderer);
            --this.idleTicks;
        }
    }

    public final Vec2 getScrollPosition() {
        // A snapshot; later scrolling does not change it.
        return new Vec2(this.scrollX, this.scrollY);
    }

    /**
     * Receives minX and minY and returns whether the pane can scroll at all.
     */
    public abstract boolean needsScroll(final float p0, final float p1);

    public final boolean scrollBy(float deltaX, float deltaY) {
        // With no children nothing moves; without overflow, only visibility is refreshed.
        if (this.children3.size() != 0) {
            if (!this.overflowing) {
                this.updateChildVisibility();
                return false;
            }
            final float scrollX = this.scrollX;
            boolean clampedX;
            // A positive step past maxX is cut to end at maxX, and a non-positive step past minX
            // is raised to end at minX. For example, scrollX -290, minX -310 and deltaX -30 become
            // -20, counted as clamped.
            if (deltaX > 0.0f && this.scrollX + deltaX > this.maxX) {
                deltaX = this.maxX - scrollX;
                clampedX = true;
            }
            else {
                clampedX = false;
            }
            if (deltaX <= 0.0f && this.scrollX + deltaX < this.minX) {
                deltaX = this.minX - scrollX;
                clampedX = true;
            }
            // The subclass places its bar from the proposed step and returns the step to apply,
            // which may be 0 or a reset to the origin.
            final float computeDeltaX = this.computeDeltaX(deltaX);
            this.scrollX = Math.round(scrollX + computeDeltaX);
            final float scrollY = this.scrollY;
            boolean clampedY;
            if (deltaY > 0.0f && this.scrollY + deltaY > this.maxY) {
                deltaY = this.maxY - scrollY;
                clampedY = true;
            }
            else {
                clampedY = false;
            }
            if (deltaY <= 0.0f && this.scrollY + deltaY < this.minY) {
                deltaY = this.minY - scrollY;
                clampedY = true;
            }
            final float computeDeltaY = this.computeDeltaY(deltaY);
            this.scrollY = Math.round(scrollY + computeDeltaY);
            // Keeps the bars visible for 30 more draws.
            this.idleTicks = 30;
            this.updateChildVisibility();
            // True only if some axis moved without hitting a bound; FlingThread stops on false.
            return (computeDeltaX != 0.0f && !clampedX) || (computeDeltaY != 0.0f && !clampedY);
        }
        return false;
    }

    // scrolls so that the given target position comes into view
    public final void scrollTo(final float targetX, final float targetY, final float childWidth) {
        // Both deltas reduce to target minus current scroll. The exception is x moving toward more
        // negative values, which adds boundsWidth - childWidth so the child ends at the right
        // edge. For example, width 200, a child at 500 with width 100, scrollX 0 and target -500
        // give deltaX -400, leaving the child at 100..200.
        final float deltaY = (this.scrollY > targetY) ? ((this.scrollY - targetY) * -1.0f) : Math.abs(this.scrollY - targetY);
        final float deltaX = (this.scrollX > targetX) ? ((this.scrollX - targetX - this.boundsWidth + childWidth) * -1.0f) : Math.abs(this.scrollX - targetX);
        this.idleTicks = 30;
        this.scrollBy(deltaX, deltaY);
    }

    public abstract boolean isDragBeyondThreshold(final float p0, final float p1, final float p2, final float p3);

    public abstract float computeDeltaX(final float p0);

    public abstract float computeDeltaY(final float p0);

    public abstract void scrollToChild(final int p0);

    public final void scrollToActor(final Widget w) {
        // Every index holding w is scrolled to, in order.
        for (int i = 0, size = this.children3.size(); i < size; ++i) {
            if (((ChildEntry) this.children3.get(i)).actor == w) {
                this.scrollToChild(i);
            }
        }
    }

    /**
     * Acts only on a change. With stage set, each child must be an ImageSelector.ImageItem, or the
     * cast throws.
     */
    public final void setChildVisible(final ChildEntry entry, final boolean visible) {
        if (entry.visible != visible) {
            entry.visible = visible;
            if (this.stage != null) {
                final Widget actor = entry.actor;
                if (visible) {
                    final ImageSelector.ImageItem imageItem = (ImageSelector.ImageItem) actor;
                    imageItem.flashTimer.running = true;
                    imageItem.flashTimer.elapsed = 0L;
                    imageItem.flashTimer.frameCount = 0;
                }
                else {
                    final ImageSelector.ImageItem imageItem2 = (ImageSelector.ImageItem) actor;
                    imageItem2.preview.slider.setImagePath(null);
                    imageItem2.flashTimer.running = false;
                }
            }
        }
    }

    @Override
    public void dragged(final int x, final int y, final int pointer) {
        super.handleDrag(x, y, pointer);
    }

    public final void scrollToPosition(final Vec2 vec2) {
        // Absolute positioning through scrollBy, so the target is clamped to the scroll range.
        this.scrollBy(vec2.x - this.scrollX, vec2.y - this.scrollY);
    }

    public final void updateChildVisibility() {
        synchronized (this.children3) {
            for (int i = 0, size = this.children3.size(); i < size; ++i) {
                final ChildEntry entry = (ChildEntry) this.children3.get(i);
                final Widget actor = entry.actor;
                // Child rectangle after scrolling. It counts as visible when it overlaps the pane,
                // and touching edges count as outside. For example, with the pane at 0..200, a
                // child at 250 with width 100 and scrollX -100 lands at 150..250, which overlaps.
                final float left = actor.boundsX + this.scrollX;
                final float top = actor.boundsY + this.scrollY;
                final float bottom = top + actor.boundsHeight;
                this.setChildVisible(entry, this.boundsX < left + actor.boundsWidth && this.contentEndX > left && this.boundsY < bottom && this.contentEndY > top);
            }
        }
    }

    @Override
    public void getRoot() {
        // Runs under the child lock, so it does not overlap rendering or list changes.
        synchronized (this.children3) {
            super.getRoot();
        }
    }

    @Override
    public final Iterator<Widget> iterator() {
        return new TransformingIterator<>(this.children3, new EffectTypeAdapter(7));
    }

    @Override
    public void disposeAll() {
        // Runs under the child lock, so it does not overlap rendering or list changes.
        synchronized (this.children3) {
            super.disposeAll();
        }
    }

    @Override
    public void render(final BatchRenderer batchRenderer, final float delta) {
        if (!super.visible) {
            return;
        }
        // Without overflow, children draw in place with no clipping and no scrollbars.
        if (!this.overflowing) {
            synchronized (this.children3) {
                for (int i = 0, size = this.children3.size(); i < size; ++i) {
                    ((ChildEntry) this.children3.get(i)).actor.render(batchRenderer, delta);
                }
            }
            return;
        }
        final LayerPolygonSpriteBatch batch = batchRenderer.current.batch;
        // The outer batch's transform is copied and shifted by the scroll for the children's
        // batch.
        final Matrix4 transform = batchRenderer.batch.transform;
        final LayerPolygonSpriteBatch batch2 = batchRenderer.nextEntry().batch;
        this.transform.set(transform);
        this.transform.translate(this.scrollX, this.scrollY, 0.0f);
        // Entry 0 serves as the scale on both axes, and entries 12 and 13 as the translation,
        // mapping pane bounds to screen pixels for the scissor.
        final float scale = transform.val[0];
        final float translateX = transform.val[12];
        final float translateY = transform.val[13];
        final IntRect scissor = batch.scissor;
        final IntRect scissor2 = batch2.scissor;
        scissor2.x = (int) (super.boundsX * scale + translateX);
        scissor2.y = (int) (super.boundsY * scale + translateY);
        scissor2.width = (int) (super.boundsWidth * scale);
        scissor2.height = (int) (super.boundsHeight * scale);

        // flip to the bottom-left origin of the screen
        scissor2.y = AppConfigurator.cacheStore.height - scissor2.height - scissor2.y;

        // clip against the enclosing scissor area
        if (scissor.x != Integer.MIN_VALUE) {
            // Skipped when the outer x is Integer.MIN_VALUE. For example, x 50 with width 200
            // inside x 100 with width 100 gives x 100 and width 100.
            scissor2.width = Math.min(scissor2.x + scissor2.width, scissor.x + scissor.width) - (scissor2.x = Math.max(scissor2.x, scissor.x));
            scissor2.height = Math.min(scissor2.y + scissor2.height, scissor.y + scissor.height) - (scissor2.y = Math.max(scissor2.y, scissor.y));
        }
        // The transform is set before begin, so children draw shifted by the scroll inside the
        // clip.
        batch2.setTransform(this.transform);
        batch2.begin();
        synchronized (this.children3) {
            for (int j = 0, size2 = this.children3.size(); j < size2; ++j) {
                final ChildEntry entry = (ChildEntry) this.children3.get(j);
                // Only children marked by the last visibility pass are drawn.
                if (entry.visible) {
                    entry.actor.render(batchRenderer, delta);
                }
            }
        }
        // Back on the outer batch, so the bars draw without the scroll offset and outside this
        // pane's scissor.
        batchRenderer.begin(batch);
        this.drawScrollbars(batchRenderer);
    }

    @Override
    public final void onFocusChanged(final boolean focused) {
        super.onFocusChanged(focused);
        this.wheelEnabled = focused;
    }

    @Override
    public void pressed(final int x, final int y, final int pointer, final int button) {
        super.handlePress(x, y, pointer, button);
    }

    @Override
    public final boolean onPress(final float x, final float y, final int pointer) {
        // A blocked gesture is consumed without effect.
        if (this.blocked) {
            return true;
        }
        this.dragging3 = false;
        // A new touch stops any fling and clears the samples, so velocity is measured from this
        // gesture only.
        if (this.flingThread != null) {
            this.flingThread.interrupt();
            this.flingThread = null;
        }
        final SlidingWindow tracker = this.velocityTracker;
        tracker.index = 0;
        for (int i = 0; i < 10; ++i) {
            tracker.samples[i].time = 0L;
        }
        // Start point for the threshold test in onDrag.
        this.lastX = x;
        this.lastY = y;
        return true;
    }

    @Override
    public final void onDrag(final float x, final float y) {
        if (this.blocked) {
            return;
        }
        this.velocityTracker.addSample(x, y);
        if (!this.dragging3) {
            // Nothing scrolls until the threshold is passed; passing it while isFocusable() is
            // false blocks the rest of the gesture.
            if (this.isDragBeyondThreshold(this.lastX, this.lastY, x, y)) {
                if (!this.isFocusable()) {
                    this.blocked = true;
                    return;
                }
                this.dragging3 = true;
                // Restarts from the threshold point, so the first scroll step does not jump by the
                // threshold distance.
                this.lastX = x;
                this.lastY = y;
            }
            return;
        }
        // Content follows the pointer by the movement since the previous event.
        final float deltaX = x - this.lastX;
        final float deltaY = y - this.lastY;
        this.lastX = x;
        this.lastY = y;
        this.scrollBy(deltaX, deltaY);
    }

    @Override
    public final boolean onPointerMove(final int x, final int y) {
        return super.onPointerMove(Math.round(x - this.scrollX), Math.round(y - this.scrollY));
    }

    @Override
    public final void onRelease(final float x, final float y, final int pointer) {
        // A blocked gesture ends here, and blocked becomes resumeBlocked for the next one.
        if (this.blocked) {
            this.blocked = this.resumeBlocked;
            return;
        }
        // A press that never passed the threshold starts no fling.
        if (!this.dragging3) {
            return;
        }
        // estimate the fling velocity from the recorded touch samples
        final SlidingWindow velocityTracker = this.velocityTracker;
        velocityTracker.addSample(x, y);
        final SlidingWindow.Sample[] samples = velocityTracker.samples;
        // The oldest filled sample is the starting slot, so the ring is walked in time order.
        long oldestTime = Long.MAX_VALUE;
        int index = 0;
        for (int i = 0; i < samples.length; ++i) {
            final long time = samples[i].time;
            if (time != 0L && time < oldestTime) {
                oldestTime = time;
                index = i;
            }
        }
        velocityTracker.x = 0.0f;
        velocityTracker.y = 0.0f;
        SlidingWindow.Sample sample = null;
        int count = 0;
        for (int j = 0; j < samples.length; ++j) {
            int slot;
            if ((slot = index + j) >= samples.length) {
                slot -= samples.length;
            }
            final SlidingWindow.Sample sample2 = samples[slot];
            final long time2 = sample2.time;
            if (time2 != 0L) {
                if (sample != null) {
                    // Pairs less than 1 ms apart are skipped, and the rest are scaled to movement
                    // per 20 ms, the fling step. For example, 10 units in 10 ms gives factor 0.5,
                    // so 20 units per step.
                    final float elapsedMs = (time2 - sample.time) / 1000000.0f;
                    if (!(elapsedMs < 1.0f)) {
                        final float factor = elapsedMs / 20;
                        velocityTracker.x += (sample2.x - sample.x) / factor;
                        velocityTracker.y += (sample2.y - sample.y) / factor;
                        ++count;
                    }
                }
                sample = sample2;
            }
        }
        // Averages over the counted pairs. With none, the velocity stays 0 and the fling ends on
        // its first pass.
        if (count != 0) {
            velocityTracker.x /= count;
            velocityTracker.y /= count;
        }
        this.flingVelocityX = velocityTracker.x;
        this.flingVelocityY = velocityTracker.y;
        (this.flingThread = new FlingThread()).start();
    }

    @Override
    public void released(final int x, final int y, final int pointer, final int button) {
        super.handleRelease(x, y, pointer, button);
    }

    // keeps scrolling with a decaying velocity until it stops or hits a bound
    public final class FlingThread extends Thread
    {
        @Override
        public final void run() {
            float velocityX = ScrollPane.this.flingVelocityX;
            float velocityY = ScrollPane.this.flingVelocityY;
            boolean stoppedX = false;
            boolean stoppedY = false;
            while (!this.isInterrupted()) {
            	// Keeps the bars shown for the whole fling.
            	ScrollPane.this.idleTicks = 30;
            	// Velocity decays by 9% per 20 ms step and snaps to 0 once within 0.1 of it; for
            	// example, 20 reaches 0.1 after 57 steps, a little over a second.
            	velocityX *= 0.91f;
            	if (velocityX != 0.0f) {
            		if (velocityX > 0.0f && velocityX <= 0.1f) {
            			velocityX = 0.0f;
            			stoppedX = true;
            		}
            		else if (velocityX < 0.0f && velocityX >= -0.1f) {
            			velocityX = 0.0f;
            			stoppedX = true;
            		}
            	}
            	else {
            		stoppedX = true;
            	}
            	velocityY *= 0.91f;
            	if (velocityY != 0.0f) {
            		if (velocityY > 0.0f && velocityY <= 0.1f) {
            			velocityY = 0.0f;
            			stoppedY = true;
            		}
            		else if (velocityY < 0.0f && velocityY >= -0.1f) {
            			velocityY = 0.0f;
            			stoppedY = true;
            		}
            	}
            	else {
            		stoppedY = true;
            	}
            	// Ends once both axes have stopped, or when scrollBy reports no free movement.
            	if (stoppedX && stoppedY) {
            		break;
            	}
            	if (!ScrollPane.this.scrollBy(velocityX, velocityY)) {
            		break;
            	}
            	try {
            		Thread.sleep(20L);
            	}
            	catch (InterruptedException ex) {
            		// An interrupt during sleep, from a new press or a child change, ends the
            		// fling.
            		break;
            	}
            }
            // Clears the scroll drag however the loop ended.
            ScrollPane.this.dragging3 = false;
        }
    }
    
    /**
     * Pairs a child with its last computed visibility. visible starts false, so the first
     * visibility pass reports each child in view as a change.
     */
    public static final class ChildEntry {
        public final Widget actor;
        public boolean visible;
        
        public ChildEntry(final int index, final Widget widget) {
            this.visible = false;
            this.actor = widget;
        }
    }
}
