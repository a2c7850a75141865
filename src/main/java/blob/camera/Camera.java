package blob.camera;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * The stage's orthographic camera, with the world units per pixel that it is centred in.
 */
public class Camera extends OrthographicCamera {
    /** World units per screen pixel; 1 keeps world and pixel coordinates the same. */
    public float unitScale = 1.0f;
}
