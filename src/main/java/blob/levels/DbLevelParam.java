/*
 * Defines a level parameter whose no-argument form maps decibels to a normalized 0 to 1 fader
 * position on a four-part linear scale. The five-argument form sets variant 1 and defers every
 * override to DecibelRange. For variant 0, toNormalized and fromNormalized are inverses on each
 * part. formatDb expects a normalized position and converts it back to decibels before formatting.
 */
package blob.levels;

import blob.format.SerialHelper;
import blob.param4.ParamOption;

public final class DbLevelParam extends DecibelRange {
    // 0 uses the piecewise decibel fader scale, 1 defers to the plain range
    public final int variant;
    /**
     * Built by the first no-argument construction and then shared by all instances.
     */
    public static ParamOption[] paramList;

    public DbLevelParam() {
        super(-100f, 10f, 1f, 1, "Level");
        this.variant = 0;
        // Step is overridden after the super call, replacing the 1 passed there.
        this.step = 0.004f;
        if (paramList == null) {
            paramList = ParamOption.buildDecibelSteps(this);
        }
    }

    @Override
    public float getDefaultValue() {
        switch (variant) {
            case 0:
                return 0;
            default:
                return super.getDefaultValue();
        }
    }

    @Override
    public String formatValue(float v) {
        switch (variant) {
            case 0:
                return formatDb(v);
            default:
                return super.formatValue(v);
        }
    }

    @Override
    public ParamOption[] getPresets() {
        switch (variant) {
            case 0:
                return paramList;
            default:
                return super.getPresets();
        }
    }

    @Override
    public float toNormalized(float v) {
        float normalized;
        switch (variant) {
            case 0:
                // The breakpoints are -60 dB at 0.0625, -30 at 0.25, -10 at 0.5 and +10 at 1.0,
                // and below -60 the line reaches 0 at -90. For example, -20 falls in the third
                // part: 0.25 + 10/80 = 0.375.
                if(v < -60.0f) {
                    normalized = (v + 90.0f) / 480.0f;
                } else {
                    if(v < -30.0f) {
                        normalized = 0.0625f;
                        v = (v + 60.0f) / 160.0f;
                    } else if(v < -10.0f) {
                        normalized = 0.25f;
                        v = (v + 30.0f) / 80.0f;
                    } else {
                        normalized = 0.5f;
                        v = (v + 10.0f) / 40.0f;
                    }

                    normalized += v;
                }
                break;
            default:
                normalized = super.toNormalized(v);
        }
        return normalized;
    }

    @Override
    public float fromNormalized(float v) {
        float level;
        switch (variant) {
            case 0:
                // Reverses toNormalized part by part. For example, 0.375 gives (0.375 - 0.25) * 80
                // - 30 = -20, and 0 gives -90.
                if(v < 0.0625f) {
                    level = v * 480.0f;
                    v = 90.0f;
                } else if(v < 0.25f) {
                    level = (v -= 0.0625f) * 160.0f;
                    v = 60.0f;
                } else if(v < 0.5f) {
                    level = (v -= 0.25f) * 80.0f;
                    v = 30.0f;
                } else {
                    level = (v -= 0.5f) * 40.0f;
                    v = 10.0f;
                }

                level -= v;
                break;
            default:
                level = super.fromNormalized(v);
        }
        return level;
    }

    @Override
    public String formatDb(float v) {
        String s;
        switch (variant) {
            case 0:
                // A position of exactly 0 prints minus infinity instead of -90.
                if(v == 0.0f) {
                    s = "-\u221e";
                } else {
                    v = fromNormalized(v);
                    s = SerialHelper.formatFixed(v, 1, true);
                }
                break;
            default:
                s = super.formatDb(v);
        }
        return s;
    }

    public DbLevelParam(float min, float max, float step, int precision, String label) {
        super(min, max, step, precision, label);
        this.variant = 1;
    }
}
