/*
 * A DecibelRange that takes every bound from its caller.
 */
package blob.levels;

public final class CustomLevelParam extends DecibelRange {
    public CustomLevelParam(float s, float e, float st, int precision, String suffix) {
        super(s, e, st, precision, suffix);
    }
}
