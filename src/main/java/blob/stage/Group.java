/*
 * Scene node that owns an ordered list of child actors and passes drawing, debug drawing, hit
 * testing and stage changes down to them. When transformEnabled is on, draw and drawBatch install
 * the matrix from computeTransform on the renderer, draw the children, then restore the saved
 * matrix. When it is off, each child is drawn with the group's position added to its own.
 * computeTransform builds on the nearest transform-enabled ancestor's localTransform, which that
 * ancestor has just composed because parents draw before their children. Children are iterated
 * between SnapshotArray begin and end so the list can change during a pass.
 */
package blob.stage;

import blob.fxpanel.ObjectFactory;
import com.badlogic.gdx.math.Affine2;
import android.graphics.PointF;
import blob.gesture.DrawableAdapter;
import blob.mesh.ShapeRenderer;
import blob.render2.BatchRenderer;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

import com.badlogic.gdx.math.Matrix4;

/**
 * 2D scene graph node that may contain other actors. Actors have a z-order equal to the order they were added to the group.
 * Actors added later are drawn on top of actors added earlier.
 */
public class Group extends Actor {
    /**
     * Shared scratch point for hit. Each child's coordinates are read out of it as call arguments
     * before that child's hit runs, so nested calls can reuse it.
     */
    public static final PointF tmpVector;
    public boolean transformEnabled;
    public final SnapshotArray<Actor> children;
    /**
     * After computeTransform this holds the composed ancestor-and-local transform, not just this
     * group's own offset, and descendants read it as their parent transform.
     */
    public final Affine2 localTransform;
    public final Matrix4 worldTransform;
    /**
     * Holds the renderer's matrix from before this group drew, so it can be put back afterwards;
     * each group has its own, so nested groups do not overwrite each other's saved matrix.
     */
    public final Matrix4 savedTransform;

    static {
        tmpVector = new PointF();
    }

    public Group() {
        this.children = new SnapshotArray<Actor>(true, 4, Actor.class);
        final Affine2 transform = new Affine2();
        transform.m00 = 1.0f;
        transform.m01 = 0.0f;
        transform.m02 = 0.0f;
        transform.m10 = 0.0f;
        transform.m11 = 1.0f;
        transform.m12 = 0.0f;
        this.localTransform = transform;
        this.worldTransform = new Matrix4();
        this.savedTransform = new Matrix4();
        this.transformEnabled = true;
    }

    @Override
    public void draw(final BatchRenderer batch, final float parentAlpha) {
        final boolean transformEnabled = this.transformEnabled;
        final Matrix4 matrix4 = this.savedTransform;
        if (transformEnabled) {
            final Matrix4 computeTransform = this.computeTransform();
            matrix4.set(batch.batch.transform);
            batch.batch.setTransform(computeTransform);
        }
        this.drawChildren(batch, parentAlpha);
        if (this.transformEnabled) {
            batch.batch.setTransform(matrix4);
        }
    }

    @Override
    public void drawBatch(final ShapeRenderer shapeRenderer) {
        // The group's own outline is drawn before the matrix changes, so it uses the parent's
        // coordinates.
        this.drawDebugLines(shapeRenderer);
        final boolean transformEnabled = this.transformEnabled;
        final Matrix4 matrix4 = this.savedTransform;
        if (transformEnabled) {
            final Matrix4 computeTransform = this.computeTransform();
            matrix4.set(shapeRenderer.transform);
            shapeRenderer.transform.set(computeTransform);
            // matrixDirty and the end/begin flush make the new matrix apply from here on, not to
            // shapes already queued.
            shapeRenderer.matrixDirty = true;
            final int shapeType = shapeRenderer.shapeType;
            if (shapeType != 0) {
                shapeRenderer.end();
                shapeRenderer.begin(shapeType);
            }
        }
        this.drawChildrenBatch(shapeRenderer);
        if (this.transformEnabled) {
            shapeRenderer.transform.set(matrix4);
            shapeRenderer.matrixDirty = true;
        }
    }

    @Override
    public Actor hit(final float x, final float y) {
        // Only disabled is rejected here, so a childrenOnly group still tests its children. The
        // final super.hit then returns null for it, so the group itself is never the result.
        if (this.touchable == Touchable.disabled) {
            return null;
        }
        if (!this.visible) {
            return null;
        }
        final Array<Actor> children = this.children;
        final Actor[] items = children.items;
        // Children are tested from last to first, so the one drawn on top wins. Each child
        // receives the point converted into its own space; for example, group point (12, 9) with a
        // child at (10, 5) and scale 1 is tested as (2, 4).
        for (int i = children.size - 1; i >= 0; --i) {
            final Actor actor = items[i];
            final PointF point = Group.tmpVector;
            point.x = x;
            point.y = y;
            actor.screenToLocal(point);
            final Actor hit;
            if ((hit = actor.hit(point.x, point.y)) != null) {
                return hit;
            }
        }
        return super.hit(x, y);
    }

    @Override
    public final void setStage(final Stage stage) {
        this.stage = stage;
        final Array<Actor> children = this.children;
        final Actor[] items = children.items;
        for (int size = children.size, i = 0; i < size; ++i) {
            items[i].setStage(stage);
        }
    }

    /**
     * Called when children are removed from the group.
     */
    public void layout() {
    }

    /**
     * Each child is removed from the stage's registry when there is a stage, and loses its stage
     * and parent. The array is cleared only after end() releases the snapshot, and then layout
     * runs once.
     */
    public void clearChildren() {
        final SnapshotArray<Actor> children = this.children;
        final Actor[] actors = children.begin();
        for (int size = children.size, i = 0; i < size; ++i) {
            final Actor actor = actors[i];
            if (this.stage != null) {
                this.stage.unregisterActor(actor);
            }
            actor.setStage(null);
            actor.parent = null;
        }
        children.end();
        children.clear();
        this.layout();
    }

    /**
     * Builds the local affine from position and scale. If a transform-enabled ancestor exists, it
     * multiplies that ancestor's localTransform in on the left. Ancestors with transforms off are
     * skipped because drawChildren already adds their offset to the child's x,y. Example: an
     * ancestor at (10, 20) and this group at (5, 5), both at scale 1, give a translation of (15,
     * 25).
     */
    public final Matrix4 computeTransform() {
        final float x = this.x;
        final float y = this.y;
        final float originX = x + 0.0f;
        final float originY = y + 0.0f;
        final Affine2 localTransform = this.localTransform;
        localTransform.m02 = originX;
        localTransform.m12 = originY;
        localTransform.m00 = this.scaleX;
        localTransform.m01 = 0.0f;
        localTransform.m10 = 0.0f;
        localTransform.m11 = this.scaleY;
        // Find the nearest ancestor that applies its own transform.
        Group parent;
        for (parent = this.parent; parent != null && !parent.transformEnabled; parent = parent.parent) {
        }
        if (parent != null) {
            final Affine2 parentTransform = parent.localTransform;
            final float parentM00 = parentTransform.m00;
            final float m00 = localTransform.m00;
            final float parentM01 = parentTransform.m01;
            final float m10 = localTransform.m10;
            final float m01 = localTransform.m01;
            final float m11 = localTransform.m11;
            final float tx = localTransform.m02;
            final float ty = localTransform.m12;
            final float newTx = parentM01 * ty + parentM00 * tx + parentTransform.m02;
            final float parentM10 = parentTransform.m10;
            final float parentM11 = parentTransform.m11;
            final float newTy = parentM11 * ty + parentM10 * tx + parentTransform.m12;
            localTransform.m00 = parentM01 * m10 + parentM00 * m00;
            localTransform.m01 = parentM01 * m11 + parentM00 * m01;
            localTransform.m02 = newTx;
            localTransform.m10 = m10 * parentM11 + m00 * parentM10;
            localTransform.m11 = m11 * parentM11 + m01 * parentM10;
            localTransform.m12 = newTy;
        }
        final Matrix4 worldTransform = this.worldTransform;
        // Column-major layout: indices 0, 1, 4 and 5 take the 2x2 part, 12 and 13 the translation,
        // 10 and 15 are 1, and the rest are 0.
        final float[] values = worldTransform.val;
        values[0] = localTransform.m00;
        values[1] = localTransform.m10;
        values[2] = 0.0f;
        values[3] = 0.0f;
        values[4] = localTransform.m01;
        values[5] = localTransform.m11;
        values[6] = 0.0f;
        values[7] = 0.0f;
        values[8] = 0.0f;
        values[9] = 0.0f;
        values[10] = 1.0f;
        values[11] = 0.0f;
        values[12] = localTransform.m02;
        values[13] = localTransform.m12;
        values[14] = 0.0f;
        values[15] = 1.0f;
        return worldTransform;
    }

    public final void drawChildren(final BatchRenderer batcher, final float parentAlpha) {
        // Children receive this group's alpha multiplied in; for example, parentAlpha 0.5 and
        // color.a 0.5 give 0.25.
        final float alpha = parentAlpha * this.color.a;
        final SnapshotArray<Actor> children = this.children;
        final Actor[] actors = children.begin();
        if (this.transformEnabled) {
            for (int size = children.size, i = 0; i < size; ++i) {
                final Actor actor = actors[i];
                if (actor.visible) {
                    actor.draw(batcher, alpha);
                }
            }
        } else {
            // With transforms off, the group's position is zeroed and each visible child is
            // shifted by it while it draws, then both are restored. A child at (3, 4) in a group
            // at (10, 10) draws at (13, 14).
            final float groupX = this.x;
            final float groupY = this.y;
            this.x = 0.0f;
            this.y = 0.0f;
            for (int size2 = children.size, j = 0; j < size2; ++j) {
                final Actor actor2;
                if ((actor2 = actors[j]).visible) {
                    final float childX = actor2.x;
                    final float childY = actor2.y;
                    actor2.x = childX + groupX;
                    actor2.y = childY + groupY;
                    actor2.draw(batcher, alpha);
                    actor2.x = childX;
                    actor2.y = childY;
                }
            }
            this.x = groupX;
            this.y = groupY;
        }
        children.end();
    }

    public final void drawChildrenBatch(final ShapeRenderer shapeRenderer) {
        final SnapshotArray<Actor> children = this.children;
        final Actor[] actors = children.begin();
        if (this.transformEnabled) {
            for (int size = children.size, i = 0; i < size; ++i) {
                final Actor actor = actors[i];
                if (actor.visible) {
                    // Children that are neither debug nor Groups are skipped; Groups are always
                    // visited because a descendant may have debug on.
                    if (!actor.debug) {
                        if (!(actor instanceof Group)) {
                            continue;
                        }
                    }
                    actor.drawBatch(shapeRenderer);
                }
            }
            // Flushes shapes queued under this group's matrix before drawBatch restores the saved
            // one.
            final int shapeType = shapeRenderer.shapeType;
            if (shapeType != 0) {
                shapeRenderer.end();
                shapeRenderer.begin(shapeType);
            }
        } else {
            final float groupX = this.x;
            final float groupY = this.y;
            this.x = 0.0f;
            this.y = 0.0f;
            for (int size2 = children.size, j = 0; j < size2; ++j) {
                final Actor actor2;
                if ((actor2 = actors[j]).visible) {
                    if (!actor2.debug) {
                        if (!(actor2 instanceof Group)) {
                            continue;
                        }
                    }
                    final float childX = actor2.x;
                    final float childY = actor2.y;
                    actor2.x = childX + groupX;
                    actor2.y = childY + groupY;
                    actor2.drawBatch(shapeRenderer);
                    actor2.x = childX;
                    actor2.y = childY;
                }
            }
            this.x = groupX;
            this.y = groupY;
        }
        children.end();
    }

    public boolean removeActor(final DrawableAdapter actor, final boolean completed) {
        // Identity comparison: an equal but different actor is not found, and false is returned.
        final int indexOf = this.children.indexOf(actor, true);
        if (indexOf == -1) {
            return false;
        }
        this.removeActorAt(indexOf, completed);
        return true;
    }

    /**
     * The completed flag decides only whether the stage unregisters the actor. Either way, touch
     * slots pointing at it are cleared with an event fired at their stored coordinates, and its
     * parent and stage are dropped before layout runs.
     */
    public Actor removeActorAt(final int index, final boolean completed) {
        final Actor removed = this.children.removeIndex(index);
        final Stage stage = this.stage;
        if (stage != null) {
            if (completed) {
                stage.unregisterActor(removed);
            }
            final Actor[] touchTargets = stage.touchTargets;
            for (int length = touchTargets.length, i = 0; i < length; ++i) {
                if (removed == touchTargets[i]) {
                    touchTargets[i] = null;
                    stage.fireEvent(removed, stage.touchX[i], stage.touchY[i]);
                }
            }
            if (removed == null) {
                stage.fireEvent(removed, 0, 0);
            }
        }
        removed.parent = null;
        removed.setStage(null);
        this.layout();
        return removed;
    }

    /**
     * Writes this group's class name, then one line per child indented by depth copies of the bar
     * prefix; child Groups recurse with depth + 1.
     */
    public final void appendTree(final int depth, final StringBuilder sb) {
        sb.append(super.toString());
        sb.append('\n');
        final SnapshotArray<Actor> children = this.children;
        final Actor[] actors = children.begin();
        for (int size = children.size, i = 0; i < size; ++i) {
            for (int j = 0; j < depth; ++j) {
                sb.append("|  ");
            }
            final Actor actor = actors[i];
            if (actor instanceof Group) {
                ((Group) actor).appendTree(depth + 1, sb);
            } else {
                sb.append(actor);
                sb.append('\n');
            }
        }
        children.end();
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder(128);
        // Starting at depth 1 indents direct children once. The trailing newline is removed, so a
        // group with one plain child Foo gives the group's name, a newline, then '|  Foo'.
        this.appendTree(1, sb);
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }
}
