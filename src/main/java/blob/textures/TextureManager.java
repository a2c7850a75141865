/*
 * Builds and owns the app's drawing resources, all sharing one Loader. These are the scaled font
 * sizes, the font config and skin atlas, the fill and fader sprites, the shader-backed styles and
 * the user image cache. Font sizes live in static fields, so each new instance overwrites them for
 * all readers. getRegion returns a font for a pixel size, generating and tracking it on first use,
 * and roundToBucket maps any size onto the ones in use. dispose stops the loader and frees
 * everything in order.
 */
package blob.textures;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.Gdx;
import blob.cache.Loadable;
import blob.cache.Loader;
import blob.channel11.EqDefaults;
import blob.f0.Dimens;
import blob.effects16.EffectTypeAdapter;
import blob.adapter2.EqBandAdapter;
import blob.net2.TempFileManager;
import blob.fxpanel.EffectDispatcher;
import blob.lang.IndexedName;
import blob.lang.LoadedFont;
import blob.lang.LocalizedName;
import blob.launcher.ComponentFactory;
import blob.routing.ModuleFactory;
import blob.registry.NodeFactory;
import blob.routing24.Router;
import blob.stroke.RingBuilder;
import blob.patching.RoutingFactory;
import blob.shader.ShaderException;
import blob.shader.ShaderManager;
import blob.e4.Pair2;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.ArrayList;
import java.util.LinkedList;

public final class TextureManager {
    /**
     * These start at the unscaled sizes, and captionFontSize, labelFontSize and tinyFontSize stay
     * 0 until an instance is built; the constructor replaces all six.
     */
    public static int largeFontSize = 30;
    public static int mediumFontSize = 20;
    public static int smallFontSize = 15;
    public static int captionFontSize;
    public static int labelFontSize;
    public static int tinyFontSize;
    public final ImageCache imageCache;
    public final Router sliderGlowStyle;
    public final Loader renderer;
    public final FontConfig fontConfig;
    public final SkinAtlas skinAtlas;
    public final ShaderManager lock;
    public final Router sliderStyle;
    public final Router textStyle;
    public final Router plainStyle;
    public final Router meterStyle;
    public final Router meterCStyle;
    public final Router gradientStyle;
    public final Router knobStyle;
    public final RingBuilder resourcePool;

    /**
     * The six font sizes from largest to smallest. roundToBucket relies on the last being the
     * smallest, which holds because every size uses the same scale, ceiling and floor of 5.
     */
    public final int[] sizeBuckets;

    /**
     * The rounding step for roundToBucket.
     */
    public final int padding;
    public Sprite fillRegion;
    public Sprite faderRegion;
    public Sprite faderBgRegion;
    public blob.layer.TextureRegion faderKnob, faderKnobShadow;
    public blob.layer.Mesh defaultRegion;

    public TextureManager(TempFileManager ss, LocalizedName localizedName) {
        resourcePool = new RingBuilder();
        new LinkedList<>();
        lock = new ShaderManager();
        renderer = new Loader();
        // Each size is ceil(scale × base) with a floor of 5. At scale 1.5, 30 becomes 45, 15
        // becomes 23 and 13 becomes 20; at scale 0.5, 8 would be 4 and is raised to 5.
        largeFontSize = Math.max(5, (int) Math.ceil(Dimens.scale * 30));
        mediumFontSize = Math.max(5, (int) Math.ceil(Dimens.scale * 20));
        smallFontSize = Math.max(5, (int) Math.ceil(Dimens.scale * 15));
        captionFontSize = Math.max(5, (int) Math.ceil(Dimens.scale * 13));
        labelFontSize = Math.max(5, (int) Math.ceil(Dimens.scale * 10));
        tinyFontSize = Math.max(5, (int) Math.ceil(Dimens.scale * 8));

        // At least 1: scale 1 gives 4, scale 1.5 gives round(6.0)=6, and scale 0.2 gives
        // round(0.8)=1.
        padding = Math.max(1, Math.round(Dimens.scale * 4));

        this.sizeBuckets = new int[]{largeFontSize, mediumFontSize, smallFontSize, captionFontSize, labelFontSize, tinyFontSize};

        // Only the three smaller sizes are generated up front, each with the same character set;
        // any other size is generated on demand by getRegion.
        fontConfig = new FontConfig(localizedName, new IndexedName[]{
                new IndexedName(captionFontSize, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ 1234567890.:_-;,#+*!\\\"§$%&/()=?'[]@><Ø∞μ"),
                new IndexedName(labelFontSize, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ 1234567890.:_-;,#+*!\\\"§$%&/()=?'[]@><Ø∞μ"),
                new IndexedName(tinyFontSize, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ 1234567890.:_-;,#+*!\\\"§$%&/()=?'[]@><Ø∞μ")});

        FileHandle skinPacks = Gdx.files.internal("lib/packed/packs.atlas");
        TextureAtlas.TextureAtlasData skinPack = new TextureAtlas.TextureAtlasData(skinPacks, skinPacks.parent(), false);
        // TextureAtlas's constructor loads a page from its file only when the page's texture is
        // null, so giving every page a placeholder keeps them all unloaded.
        for (TextureAtlas.TextureAtlasData.Page page : skinPack.getPages()) {
            page.texture = new PlaceholderTexture(page); // pages are loaded on demand
        }
        skinAtlas = new SkinAtlas(skinPack, fontConfig, renderer);
        SkinAtlas skinAtlas2 = skinAtlas;
        // Each listener stores its sprite; the fader knob sprites are converted with toRegion, and
        // fill also becomes the widget palette's border paint. A name missing from the atlas
        // leaves its field null.
        skinAtlas2.requestRegion("fill", sprite -> { fillRegion = sprite; blob.ui3.Widget.PALETTE.borderPaint = toRegion(sprite); });
        skinAtlas2.requestRegion("fader", sprite -> faderRegion = sprite);
        skinAtlas2.requestRegion("fader_bg", sprite -> faderBgRegion = sprite);
        skinAtlas2.requestRegion("fader_knob", sprite -> faderKnob = toRegion(sprite));
        skinAtlas2.requestRegion("fader_knob_shadow", sprite -> faderKnobShadow = toRegion(sprite));
        try {
            // lets the catch below accept a ShaderException that the loaders do not declare
            if (false) {
                throw (ShaderException) null;
            }
            plainStyle = new Router(lock.loadButtonShader(), new ModuleFactory(23));
            textStyle = new Router(lock.loadShader("text"), new RoutingFactory(4));
            knobStyle = new Router(lock.loadShader("knob"), new NodeFactory(1));
            sliderStyle = new Router(lock.loadShader("slider"), new EqDefaults(7));
            meterStyle = new Router(lock.loadShader("meter"), new ComponentFactory(9));
            meterCStyle = new Router(lock.loadShader("meterC"), new EqBandAdapter(11));
            sliderGlowStyle = new Router(lock.loadProgram("slider-glow", "slider"), new EffectTypeAdapter(11));
            gradientStyle = new Router(lock.loadShader("grad"), new EffectDispatcher(18));
        } catch (ShaderException e) {
            // rethrow receives the shader failure, and the throw after it ends the catch block
            // abruptly, so the final style fields need no value on this path.
            blob.mixer.ModuleFactory.rethrow(e);
            throw null;
        }

        // The image cache shares the renderer Loader with the skin atlas.
        imageCache = new ImageCache(ss, renderer);
    }

    /**
     * Copies an atlas sprite's page and bounds into the region type the faders draw.
     */
    private static blob.layer.TextureRegion toRegion(Sprite sprite) {
        blob.layer.TextureRegion region = new blob.layer.TextureRegion(sprite.getTexture());
        region.setRegion(sprite.getRegionX(), sprite.getRegionY(), sprite.getRegionWidth(), sprite.getRegionHeight());
        return region;
    }

    public final void dispose() {
        // The worker is stopped before the fonts, atlas pages, shaders and images its jobs may use
        // are freed.
        renderer.worker.stop();

        // The generators are freed here; the fonts they produced are freed later in
        // skinAtlas.dispose.
        ArrayList<FreeTypeFontGenerator> localRef = this.fontConfig.faces;
        int localCount = localRef.size();

        for (int faceIdx = 0; faceIdx < localCount; faceIdx++) {
            FreeTypeFontGenerator face = localRef.get(faceIdx);
            face.dispose();
        }

        localRef.clear();

        this.skinAtlas.dispose();

        ShaderManager localLock = this.lock;
        // Programs are disposed and the list cleared while holding the shader manager's lock.
        synchronized (localLock) {
            ArrayList localPrograms = localLock.programs;
            int localCount2 = localPrograms.size();
            for (int programIdx = 0; programIdx < localCount2; programIdx++) {
                ShaderProgram program = (ShaderProgram) localPrograms.get(programIdx);
                program.dispose();
            }
            localLock.programs.clear();
        }

        imageCache.dispose();
    }

    /**
     * Returns a font for an exact pixel size. A size not yet in the key list gets a new key with
     * an empty character string, added at once so later calls find it. A font already in the map
     * gets one more reference if it is counted. Otherwise one is generated outside the atlas lock,
     * wrapped as a LoadedFont, registered with the loader and stored.
     */
    public final BitmapFont getRegion(int requestedPx) {
        SkinAtlas atlas = this.skinAtlas;

        IndexedName actualKey = null;
        BitmapFont region;
        synchronized (atlas) {
            ArrayList keys = atlas.loadedNames.items;
            int localCount = keys.size();

            for (int keyIdx = 0; keyIdx < localCount; keyIdx++) {
                IndexedName name = (IndexedName) keys.get(keyIdx);
                if (name.index == requestedPx) {
                    actualKey = name;
                    break;
                }
            }

            if (actualKey == null) {
                actualKey = new IndexedName(requestedPx, "");
                keys.add(actualKey);
            }
            region = atlas.entries.get(actualKey);
        }
        if (region != null) {
            if (region instanceof Loadable) {
                ((Loadable) region).addRef(1);
            }
            return region;
        }
        // Not generated yet: build the font for this size outside the lock
        FileHandle fontDir = atlas.fontConfig.fontDirectory();
        Pair2<FreeTypeFontGenerator, FreeTypeFontGenerator.FreeTypeFontParameter> loaded =
                atlas.fontConfig.loadFace(fontDir, actualKey);
        FreeTypeFontGenerator generator = loaded.first;
        BitmapFont baseFont = generator.generateFont(loaded.second);
        LoadedFont font = new LoadedFont(baseFont, actualKey, generator, atlas);
        atlas.renderer.track(font);
        synchronized (atlas) {
            atlas.entries.put(actualKey, font);
            return font;
        }
    }

    /**
     * Returns requestedPx unchanged if it is one of the six sizes. Otherwise it rounds down to a
     * multiple of padding, no lower than the smallest size. With scale 1 (sizes 30, 20, 15, 13,
     * 10, 8; padding 4), 13 stays 13, 22 becomes 20, 17 becomes 16, and 7 becomes 4 and is raised
     * to 8.
     */
    public final int roundToBucket(int requestedPx) {
        for (int bucket : this.sizeBuckets) {
            if (bucket == requestedPx) return requestedPx;
        }
        // Round down to a multiple of the padding, but never below the smallest bucket
        int rounded = requestedPx - (requestedPx % this.padding);
        int threshold = this.sizeBuckets[this.sizeBuckets.length - 1];
        if (rounded < threshold) return threshold;
        return rounded;
    }
}
