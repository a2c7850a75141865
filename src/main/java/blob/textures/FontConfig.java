/*
 * Holds the chosen font, the list of size-and-character specs, and one glyph packer shared by
 * every font built from this config. All their glyphs therefore land on the same 2048×512 RGBA8888
 * pages with 1 pixel of padding. loadFace creates a generator and its parameters for one spec, and
 * callers generate the font and keep the generator; the atlas constructor keeps it by adding it to
 * faces.
 */
package blob.textures;

import com.badlogic.gdx.Gdx;
import blob.lang.IndexedName;
import blob.lang.LocalizedName;
import blob.e4.Pair2;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import java.util.ArrayList;

public final class FontConfig {
    /**
     * Generators are kept alive here until TextureManager.dispose frees them, because incremental
     * fonts keep drawing new glyphs from them.
     */
    public final ArrayList<FreeTypeFontGenerator> faces = new ArrayList<>();
    public final LocalizedName config;
    public final IndexedName[] specs;
    public final PixmapPacker packer;

    public FontConfig(LocalizedName config, IndexedName[] specs) {
        this.config = config;
        this.specs = specs;
        this.packer = new PixmapPacker(2048, 512, Pixmap.Format.RGBA8888, 1, false, new PixmapPacker.GuillotineStrategy());
    }

    public static LocalizedName[] defaultFonts() {
        return new LocalizedName[]{new LocalizedName("open", "Open Sans", "EU, US", "OpenSans-Regular.ttf"),
                new LocalizedName("lora", "Lora (serif)", "EU, US", "Lora-Regular.ttf"),
                new LocalizedName("noto", "Noto Sans", "EU, US, JPN", "NotoSansJP-Regular.ttf"),
                new LocalizedName("chakra", "Chakra Petch", "THA", "ChakraPetch-Regular.ttf")
        };
    }

    public final Pair2<FreeTypeFontGenerator, FreeTypeFontGenerator.FreeTypeFontParameter> loadFace(
            FileHandle fontDir, IndexedName spec) {
        FreeTypeFontGenerator font = new FreeTypeFontGenerator(fontDir);
        FreeTypeFontGenerator.FreeTypeFontParameter params = new FreeTypeFontGenerator.FreeTypeFontParameter();
        params.genMipMaps = true;
        params.packer = packer;
        params.characters = spec.name;
        // Incremental generation adds glyphs missing from the character set when they are first
        // needed, which is why the generator must outlive the font.
        params.incremental = true;
        // spec.index is the pixel size and spec.name holds the characters rendered up front.
        params.size = spec.index;
        int pxHeight = font.scaleForPixelHeight(spec.index);
        return new Pair2<>(font, params);
    }

    public final FileHandle fontDirectory() {
        return Gdx.files.internal("lib/fonts/".concat(config.region));
    }
}
