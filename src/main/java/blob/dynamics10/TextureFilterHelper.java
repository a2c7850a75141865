/*
 * Converts texture filter names to ordinals 1 to 7, and ordinals to libGDX GL filter constants;
 * for example, "MipMapNearestLinear" becomes 6, which becomes GL_NEAREST_MIPMAP_LINEAR. The same
 * class also serves as a mapper that wraps a DynamicsPlugin in an ExpanderEasy, and as an index
 * mapper that flags side-1 indices.
 */
package blob.dynamics10;

import com.badlogic.gdx.graphics.GL20;
import blob.surface.PaflFactory;
import blob.routing13.SourceBuilder;
import blob.text.TextUtils;
import blob.util2.Supplier;

public final class TextureFilterHelper implements Supplier.Mapper, SourceBuilder.IndexMapper {

    // maps the filter ordinal to its GL constant
    public static int toGlConstant(int from) {
        switch (from) {
            case 1:
                return GL20.GL_NEAREST;
            case 2:
                return GL20.GL_LINEAR;
            // Ordinals 3 and 7 both give GL_LINEAR_MIPMAP_LINEAR.
            case 3:
                return GL20.GL_LINEAR_MIPMAP_LINEAR;
            case 4:
                return GL20.GL_NEAREST_MIPMAP_NEAREST;
            case 5:
                return GL20.GL_LINEAR_MIPMAP_NEAREST;
            case 6:
                return GL20.GL_NEAREST_MIPMAP_LINEAR;
            case 7:
                return GL20.GL_LINEAR_MIPMAP_LINEAR;
            default:
                // Any ordinal outside 1 to 7, including 0, throws NullPointerException because
                // null is thrown.
                throw null;
        }
    }

    public static int fromName(String str) {
        if (str != null) {
            if (str.equals("Nearest")) {
                return 1;
            }
            if (str.equals("Linear")) {
                return 2;
            }
            if (str.equals("MipMap")) {
                return 3;
            }
            if (str.equals("MipMapNearestNearest")) {
                return 4;
            }
            if (str.equals("MipMapLinearNearest")) {
                return 5;
            }
            if (str.equals("MipMapNearestLinear")) {
                return 6;
            }
            if (str.equals("MipMapLinearLinear")) {
                return 7;
            }
            // The unknown name is appended to the failure message. The return 0 below is reached
            // only if the failure helper returns.
            TextUtils.failArgument("No enum constant com.badlogic.gdx.graphics.Texture.TextureFilter.".concat(str));
        } else {
            PaflFactory.failNull("Name is null");
        }
        return 0;
    }

    @Override
    public Object get(Object obj) {
        // The argument must be a DynamicsPlugin, or the cast throws ClassCastException.
        return new ExpanderEasy((DynamicsPlugin) obj);
    }

    @Override
    public int map(SourceBuilder.SourceContext context) {
        int i = context.index;
        if (context.side == 1) {
            // Side 1 sets the top bit, so index 5 becomes 0x80000005. Side 0 returns the index
            // unchanged.
            return 0x80000000 | i;
        }
        return i;
    }
}
