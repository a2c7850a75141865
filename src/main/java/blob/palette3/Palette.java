package blob.palette3;

import blob.theme2.ThemeRecord;
import blob.shared2.WorkTagStore;
import blob.f0.Dimens;
import blob.filetree.FileNode;
import blob.css.Stylesheet;
import blob.layer.TextureRegion;

public final class Palette {
    public final Stylesheet buffer = new Stylesheet();
    /** The same stylesheet under the name that most callers read. */
    public final Stylesheet stylesheet = buffer;
    /**
     * Starts idle. IdleStep never reports finished, so it stays until replaced.
     */
    public Step state = new Step.IdleStep();

    public FileNode<ThemeRecord> sceneRef;
    /** The solid region widgets draw borders and fills with; each Widget copies it on creation. */
    public TextureRegion borderPaint;

    public float scale;
    public float offsetX;
    public float offsetY;

    /**
     * Colors are built as floats through Dimens.rgb from 0–255 channels.
     */
    public final float white = Dimens.packRgbToFloat(255, 255, 255);
    /** Drawn under a fader knob. */
    public final float shadowColor = Dimens.packRgbToFloat(0, 0, 0);
    /**
     * Each pair holds a bright shade first and then a dark shade of the same hue.
     */
    public final WorkTagStore greenPair = new WorkTagStore(
            Float.valueOf(Dimens.packRgbToFloat(12, 252, 19)),
            Float.valueOf(Dimens.packRgbToFloat(39, 64, 41)));
    public final WorkTagStore yellowPair = new WorkTagStore(
            Float.valueOf(Dimens.packRgbToFloat(251, 250, 16)),
            Float.valueOf(Dimens.packRgbToFloat(73, 47, 20)));
    public final WorkTagStore redPair = new WorkTagStore(
            Float.valueOf(Dimens.packRgbToFloat(250, 57, 40)),
            Float.valueOf(Dimens.packRgbToFloat(79, 27, 26)));
}
