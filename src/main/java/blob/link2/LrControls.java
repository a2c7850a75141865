package blob.link2;

import blob.model.TypedKey;

/**
 * Keys of the LR mute and LR pan switches that a bus's "busCfg" node carries beside its tap.
 */
public final class LrControls {
    public static final TypedKey<Boolean> lrMutes = TypedKey.booleanKey("lrMutes");
    public static final TypedKey<Boolean> lrPan = TypedKey.booleanKey("lrPan");
}
