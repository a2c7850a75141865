/*
 * Base scene node that stores position, scale, color, listeners and actions, draws nothing itself,
 * and outlines itself through a ShapeRenderer when debug is on. fire passes an event to either the
 * capture or the normal listener array. screenToLocal maps a parent-space point into this actor's
 * space for hit testing. A static class map pairs four types with factories when the class loads,
 * and Group builds on these hooks to draw, hit-test and transform a tree of actors.
 */
package blob.stage;

import blob.channel.ParamFactory;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.handlers.SourceFactory;
import com.badlogic.gdx.math.MathUtils;
import android.graphics.PointF;
import blob.geom.Vec2;
import com.badlogic.gdx.graphics.Color;
import blob.layer3.Layer;
import blob.mesh.ShapeRenderer;
import blob.mesh.VertexBuffer;
import blob.nodes3.BypassNode;
import blob.mixer.ModuleFactory;
import blob.render2.BatchRenderer;
import blob.items.ThemeSupport;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import blob.sort.ClassMap;
import com.badlogic.gdx.utils.DelayedRemovalArray;

/**
 * 2D scene graph node with a position, scale, color and event listeners.
 */
public class Actor {
    /**
     * Keyed by class; filled once in the static initializer below and shared by all actors.
     */
    public static final ClassMap serializers;

    /**
     * Listeners for the capture phase; fire picks this array or listeners by its capture flag.
     * DelayedRemovalArray holds back removals made during dispatch until end().
     */
    public final DelayedRemovalArray<EventHandler> captureListeners;
    public boolean debug;
    public final Array<BaseNode> actions;
    public final Color color;
    public Group parent;
    public final DelayedRemovalArray<EventHandler> listeners;
    public Stage stage;
    public Touchable touchable;
    public final boolean visible;
    public final float scaleX;
    public final float scaleY;
    public float x;
    public float y;

    static {
        serializers = new ClassMap();
        Actor.serializers.put(Vec2.class, new ModuleFactory(7));
        Actor.serializers.put(Array.class, new SourceFactory(10));
        Actor.serializers.put(Layer.class, new ConsoleSettingsFactory(9));
        Actor.serializers.put(BypassNode.class, new DataFactory(8));
    }

    public Actor() {
        this.captureListeners = new DelayedRemovalArray<EventHandler>();
        this.listeners = new DelayedRemovalArray<EventHandler>();
        this.actions = new Array<BaseNode>(true, 0);
        this.touchable = Touchable.enabled;
        this.visible = true;
        this.scaleX = 1f;
        this.scaleY = 1f;
        // Opaque white; Group multiplies color.a into the alpha it passes to its children.
        this.color = new Color(1f, 1f, 1f, 1f);
    }

    public void draw(final BatchRenderer batcher, final float parentAlpha) {
    }

    public void drawBatch(final ShapeRenderer shapeRenderer) {
        this.drawDebugLines(shapeRenderer);
    }

    /**
     * Returns at once unless debug is on. Otherwise it puts the renderer in a usable shape mode
     * with room for the outline, then writes the box at x,y in the stage's debug color.
     */
    public void drawDebugLines(final ShapeRenderer shapeRenderer) {
        if (!this.debug) {
            return;
        }
        shapeRenderer.prepare();
        // The renderer's own color object is overwritten, so the debug color stays on it after
        // this call; without a stage the renderer's current color is used.
        final Color cacheColor = shapeRenderer.color;
        final Stage stage = this.stage;
        if (stage != null) {
            final Color debugColor = stage.debugColor;
            cacheColor.r = debugColor.r;
            cacheColor.g = debugColor.g;
            cacheColor.b = debugColor.b;
            cacheColor.a = debugColor.a;
        }
        final float x = this.x;
        final float y = this.y;
        final VertexBuffer vertexBuffer = shapeRenderer.vertices;
        final int shapeType = shapeRenderer.shapeType;
        // Shape type 0 means begin has not been called, which is an error. Types 2 and 3 are kept,
        // but the batch is flushed by end and begin when the matrix changed or fewer than 8 vertex
        // slots remain. Any other type is replaced by type 2 when autoShapeType is set, and throws
        // otherwise.
        switch (shapeType) {
            case 0: {
                ThemeSupport.throwIllegalState("begin must be called first.");
                break;
            }
            case 2:
            case 3: {
                if (shapeRenderer.matrixDirty) {
                    shapeRenderer.end();
                    shapeRenderer.begin(shapeType);
                    break;
                }
                final VertexBuffer buffer = shapeRenderer.vertices;
                // 8 is the vertex count of the type-2 outline, the larger of the two emissions
                // below.
                if (buffer.capacity - buffer.size < 8) {
                    shapeRenderer.end();
                    shapeRenderer.begin(shapeType);
                    break;
                }
                break;
            }
            default: {
                if (!shapeRenderer.autoShapeType) {
                    throw new IllegalStateException("Must call begin(ShapeType." + "Line" + ") or begin(ShapeType." + "Filled" + ").");
                }
                shapeRenderer.end();
                shapeRenderer.begin(2);
                break;
            }
        }
        // Angle 0 gives cos 1 and sin 0, so the rotation terms below leave the corners unrotated.
        final float cos = MathUtils.cos(0.0f);
        final float sin = MathUtils.sin(0.0f);
        final float scaleX = this.scaleX;
        final float scaleY = this.scaleY;
        float left = -0.0f;
        float right;
        float top;
        float bottom;
        if (scaleX == 1.0f && scaleY == 1.0f) {
            right = 0.0f;
            top = 0.0f;
            bottom = -0.0f;
        } else {
            right = scaleX * 0.0f;
            top = scaleY * 0.0f;
            left = -0.0f * scaleX;
            bottom = -0.0f * scaleY;
        }
        final float worldOriginX = x + 0.0f;
        final float worldOriginY = y + 0.0f;
        final float sinBottom = sin * bottom;
        final float x1 = cos * left - sinBottom + worldOriginX;
        final float cosBottom = bottom * cos;
        final float y1 = left * sin + cosBottom + worldOriginY;
        final float cosRight = cos * right;
        final float x2 = cosRight - sinBottom + worldOriginX;
        final float sinRight = right * sin;
        final float y2 = cosBottom + sinRight + worldOriginY;
        final float x3 = cosRight - sin * top + worldOriginX;
        final float y3 = cos * top + sinRight + worldOriginY;
        // The fourth corner closes the parallelogram: corner 1 plus the edge from corner 2 to
        // corner 3.
        final float x4 = x3 - x2 + x1;
        final float y4 = y3 - (y2 - y1);
        // Type 2 writes four separate segments as vertex pairs 1-2, 2-3, 3-4 and 4-1, which is 8
        // vertices. The other type writes two triangles, 1-2-3 and 3-4-1, which is 6 vertices.
        if (shapeRenderer.shapeType == 2) {
            vertexBuffer.color(cacheColor.r, cacheColor.g, cacheColor.b, cacheColor.a);
            vertexBuffer.vertex(x1, y1);
            vertexBuffer.color(cacheColor.r, cacheColor.g, cacheColor.b, cacheColor.a);
            vertexBuffer.vertex(x2, y2);
            vertexBuffer.color(cacheColor.r, cacheColor.g, cacheColor.b, cacheColor.a);
            vertexBuffer.vertex(x2, y2);
            vertexBuffer.color(cacheColor.r, cacheColor.g, cacheColor.b, cacheColor.a);
            vertexBuffer.vertex(x3, y3);
            vertexBuffer.color(cacheColor.r, cacheColor.g, cacheColor.b, cacheColor.a);
            vertexBuffer.vertex(x3, y3);
            vertexBuffer.color(cacheColor.r, cacheColor.g, cacheColor.b, cacheColor.a);
            vertexBuffer.vertex(x4, y4);
            vertexBuffer.color(cacheColor.r, cacheColor.g, cacheColor.b, cacheColor.a);
            vertexBuffer.vertex(x4, y4);
            vertexBuffer.color(cacheColor.r, cacheColor.g, cacheColor.b, cacheColor.a);
            vertexBuffer.vertex(x1, y1);
        } else {
            vertexBuffer.color(cacheColor.r, cacheColor.g, cacheColor.b, cacheColor.a);
            vertexBuffer.vertex(x1, y1);
            vertexBuffer.color(cacheColor.r, cacheColor.g, cacheColor.b, cacheColor.a);
            vertexBuffer.vertex(x2, y2);
            vertexBuffer.color(cacheColor.r, cacheColor.g, cacheColor.b, cacheColor.a);
            vertexBuffer.vertex(x3, y3);
            vertexBuffer.color(cacheColor.r, cacheColor.g, cacheColor.b, cacheColor.a);
            vertexBuffer.vertex(x3, y3);
            vertexBuffer.color(cacheColor.r, cacheColor.g, cacheColor.b, cacheColor.a);
            vertexBuffer.vertex(x4, y4);
            vertexBuffer.color(cacheColor.r, cacheColor.g, cacheColor.b, cacheColor.a);
            vertexBuffer.vertex(x1, y1);
        }
    }

    /**
     * Returns the actor's top touchable actor containing the specified point, or null if no actor was hit.
     */
    public Actor hit(final float x, final float y) {
        // Only a fully enabled actor passes; childrenOnly and disabled both return null here.
        if (this.touchable != Touchable.enabled) {
            return null;
        }
        if (!this.visible) {
            return null;
        }
        if (x >= 0.0f && x < 0.0f && y >= 0.0f && y < 0.0f) {
            return this;
        }
        return null;
    }

    /**
     * A null target makes it call ParamFactory.fail and return. With no listeners in the chosen
     * array it returns before touching the event. Otherwise it fills in a missing stage from this
     * actor and calls each listener's handle in order, ignoring the returned flag.
     */
    public final void fire(final ActorEvent actorEvent, final boolean capture) {
        if (actorEvent.target == null) {
            ParamFactory.fail("The event target cannot be null.");
            return;
        }
        final DelayedRemovalArray<EventHandler> listenerArray = capture ? this.captureListeners : this.listeners;
        final int size = listenerArray.size;
        if (size == 0) {
            return;
        }
        if (actorEvent.stage == null) {
            actorEvent.stage = this.stage;
        }
        try {
            // size is read before the loop, so listeners added during dispatch are not called in
            // this pass. A listener exception skips end() and is rethrown wrapped with this
            // actor's description.
            listenerArray.begin();
            for (int i = 0; i < size; ++i) {
                listenerArray.get(i).handle();
            }
            listenerArray.end();
        } catch (RuntimeException cause) {
            final String string = this.toString();
            // The description is capped at 128 characters. For a Group, toString is the whole
            // child tree, so a 300-character tree is cut to its first 128 characters.
            throw new RuntimeException("Actor: " + string.substring(0, Math.min(string.length(), 128)), cause);
        }
    }

    /**
     * Transforms the specified point from the parent's coordinates to this actor's local coordinates.
     */
    public void screenToLocal(final PointF pointF) {
        // Inverse of placing the actor at x,y with its scale: subtract the position, then divide
        // by the scale. Example: with x 10, y 5 and scale 1, the point (12, 9) becomes (2, 4).
        final float x = this.x;
        final float y = this.y;
        final float scaleX = this.scaleX;
        final float scaleY = this.scaleY;
        if (scaleX == 1.0f && scaleY == 1.0f) {
            pointF.x -= x;
            pointF.y -= y;
            return;
        }
        pointF.x = (pointF.x - x - 0.0f) / scaleX + 0.0f;
        pointF.y = (pointF.y - y - 0.0f) / scaleY + 0.0f;
    }

    /**
     * If true, this actor's bounds will be rendered using {@link ShapeRenderer} .
     */
    public void setDebug(final boolean debug) {
        // Turning debug on also sets the static Stage.debugMode; turning it off leaves that flag
        // as it is.
        this.debug = debug;
        if (debug) {
            Stage.debugMode = true;
        }
    }

    public void setStage(final Stage stage) {
        this.stage = stage;
    }

    @Override
    public String toString() {
        final String name = this.getClass().getName();
        final int lastIndex;
        // 46 is the character '.', so only the text after the last dot of the class name is kept;
        // a name with no dot is returned whole.
        if (-1 != (lastIndex = name.lastIndexOf(46))) {
            return name.substring(lastIndex + 1);
        }
        return name;
    }
}
