/*
 * Shared base for viewports. Subclasses set the pixel rectangle, the world width and height, and
 * the camera, and then call applyViewport to apply them.
 */
package blob.render;

import android.opengl.GLES20;

import blob.camera.Camera;
import blob.netheader.AppConfigurator;
import com.badlogic.gdx.math.Vector3;

public abstract class Viewport {
    public final Vector3 transform;
    public int x;
    public int y;
    public float width;
    public float height;
    public int viewWidth;
    public int viewHeight;
    public Camera camera;

    public Viewport() {
        transform = new Vector3();
    }

    /**
     * Sets the GL viewport to the integer rectangle, then gives the camera the float world size
     * and centres it on that area. For example, width 800 and height 480 put the camera at (400,
     * 240). camera must be set first, otherwise the field accesses fail.
     */
    public final void applyViewport() {
        int x = this.x;
        int y = this.y;
        int w = this.viewWidth;
        int h = this.viewHeight;
        int store = AppConfigurator.cacheStore.height;
        GLES20.glViewport(x, y, w, h);
        Camera cam = this.camera;
        cam.viewportWidth = width;
        cam.viewportHeight = height;
        // centre the camera on the visible area
        cam.position.set(width / 2, height / 2, 0.0f);
        cam.update();
    }
}
