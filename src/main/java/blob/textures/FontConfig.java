package blob.textures;

import blob.assets.AssetFiles;
import blob.lang.IndexedName;
import blob.lang.LocalizedName;
import blob.e4.Pair2;
import com.badlogic.gdx.graphics.g2d.freetype.FreeType;

import java.util.ArrayList;

public final class FontConfig {
    public final ArrayList<com.badlogic.gdx.graphics.g2d.freetype.a> faces = new ArrayList<>();
    public final LocalizedName config;
    public final IndexedName[] specs;
    public final blob.a1.g packer;

    public FontConfig(LocalizedName config, IndexedName[] specs) {
        this.config = config;
        this.specs = specs;
        // A single 2048x512 packer is shared by every face this config loads, so glyphs of all
        // sizes go into the same packer.
        this.packer = new blob.a1.g(2048, 512, new blob.a1.g.b());
    }

    public static LocalizedName[] defaultFonts() {
        return new LocalizedName[]{new LocalizedName("open", "Open Sans", "EU, US", "OpenSans-Regular.ttf"),
                new LocalizedName("lora", "Lora (serif)", "EU, US", "Lora-Regular.ttf"),
                new LocalizedName("noto", "Noto Sans", "EU, US, JPN", "NotoSansJP-Regular.ttf"),
                new LocalizedName("chakra", "Chakra Petch", "THA", "ChakraPetch-Regular.ttf")
        };
    }

    /**
     * Each call opens a new generator that the caller owns. The constructor stores it in faces,
     * and getRegion hands it to LoadedFont. The character set comes from spec.name and the pixel
     * size from spec.index.
     */
    public final Pair2<com.badlogic.gdx.graphics.g2d.freetype.a, com.badlogic.gdx.graphics.g2d.freetype.a.b> loadFace(
            blob.y0.a fontDir, IndexedName spec) {
        com.badlogic.gdx.graphics.g2d.freetype.a font = new com.badlogic.gdx.graphics.g2d.freetype.a(fontDir);
        com.badlogic.gdx.graphics.g2d.freetype.a.b params = new com.badlogic.gdx.graphics.g2d.freetype.a.b();
        params.h = true;
        params.g = packer;
        params.e = spec.name;
        params.k = true;
        params.a_4 = spec.index;
        font.m(spec.index);
        FreeType.SizeMetrics metrics = font.b.t().d();
        int fontBottom = FreeType.b(metrics.d());
        int fontTop = FreeType.b(metrics.k());
        int pxHeight = spec.index * spec.index / (fontBottom - fontTop);
        return new Pair2<>(font, params);
    }

    /**
     * Resolves to lib/fonts/ followed by the region of the selected font.
     */
    public final blob.y0.a fontDirectory() {
        return AssetFiles.internal("lib/fonts/".concat(config.region));
    }
}
