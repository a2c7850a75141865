/*
 * Maps a pixel rectangle of a Texture to normalized u/v coordinates plus a pixel size. setRegion
 * divides pixel bounds by the texture size and hands them to setCoords, which recomputes the size
 * from the u/v span. Both read texture, so it must be set first; the two constructors without a
 * texture leave it null.
 */
package blob.layer;

import blob.channel.ParamFactory;
import com.badlogic.gdx.graphics.Texture;

public class TextureRegion {
    public float u1;
    public float u2;
    public float v1;
    public float v2;
    public int regionHeight;
    public int regionWidth;
    public Texture texture;

    public TextureRegion() {
    }

    public TextureRegion(int unused) {
    }

    /**
     * Starts as the whole texture; a null texture is reported to ParamFactory.fail, and throw null
     * raises NullPointerException if that call returns.
     */
    public TextureRegion(Texture texture) {
        if (texture == null) {
            ParamFactory.fail("texture cannot be null.");
            throw null;
        }
        this.texture = texture;
        setRegion(0, 0, texture.getWidth(), texture.getHeight());
    }

    public final void setRegion(int x, int y, int width, int height) {
        float invTexWidth = 1.0f / ((float) this.texture.getWidth());
        float invTexHeight = 1.0f / ((float) this.texture.getHeight());
        // On a 256-wide texture, x 64 and width 32 give u 0.25 and u2 0.375.
        setCoords(((float) x) * invTexWidth, ((float) y) * invTexHeight, ((float) (x + width)) * invTexWidth, ((float) (y + height)) * invTexHeight);
        // Overwrites the rounded sizes setCoords stored, so a negative width or height still
        // yields a positive size.
        this.regionWidth = Math.abs(width);
        this.regionHeight = Math.abs(height);
    }

    public void setCoords(float u, float v, float u2, float v2) {
        int texWidth = this.texture.getWidth();
        int texHeight = this.texture.getHeight();
        this.regionWidth = Math.round(Math.abs(u2 - u) * ((float) texWidth));
        this.regionHeight = Math.round(Math.abs(v2 - v) * ((float) texHeight));
        // a single texel region is shrunk by a quarter texel to avoid sampling its neighbours
        if (this.regionWidth == 1 && this.regionHeight == 1) {
            float adjustX = 0.25f / ((float) texWidth);
            u += adjustX;
            u2 -= adjustX;
            float adjustY = 0.25f / ((float) texHeight);
            v += adjustY;
            v2 -= adjustY;
        }
        this.u1 = u;
        this.v1 = v;
        this.u2 = u2;
        this.v2 = v2;
    }
}
