package blob.textures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

public class RefCountedEntryTest {
    private static final long SECOND = 1_000_000_000L;

    /** A no-op GL and a custom-type texture data, so a Texture can be built off the render thread. */
    @SuppressWarnings("unchecked")
    private static <T> T inert(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == TextureData.TextureDataType.class) return TextureData.TextureDataType.Custom;
            return null;
        });
    }

    @BeforeClass
    public static void noGl() {
        Gdx.gl = Gdx.gl20 = inert(GL20.class);
        Gdx.graphics = inert(Graphics.class);
    }

    @Test
    public void aFileEntryIsHandedBackToItsOwnerOnceTheLastUserReleasesIt() {
        List<FileEntry> released = new ArrayList<>();
        FileEntry entry = new FileEntry(inert(TextureData.class), released::add, "knob.png");
        assertFalse(entry.isExpired(0));

        entry.addRef(-1);
        assertTrue(entry.isExpired(0));
        entry.unload();
        assertEquals(List.of(entry), released);
    }

    @Test
    public void anAtlasPageExpiresOnlyAfterTwentyIdleSecondsAndOverReleaseCannotGoNegative() {
        List<AtlasEntry> released = new ArrayList<>();
        AtlasEntry page = new AtlasEntry(inert(TextureData.class),
                new TextureAtlas.TextureAtlasData.Page(), released::add);
        page.addRef(1);
        page.addRef(-1);
        assertFalse("still held by its creator", page.isExpired(Long.MAX_VALUE));

        page.addRef(-3);
        assertEquals(0, page.refCount);
        long idle = page.idleSince;
        assertFalse(page.isExpired(idle + 20 * SECOND));
        assertTrue(page.isExpired(idle + 21 * SECOND));

        page.addRef(1);
        assertFalse("a new user revives it", page.isExpired(idle + 60 * SECOND));
        page.unload();
        assertSame(page, released.get(0));
    }
}
