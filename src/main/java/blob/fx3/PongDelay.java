/*
 * Configures the pong delay: after the shared delay controls from slot 166, reset binds the cut
 * filters, ducker, tap ratio and tap swap to slots 169 through 174. Tap ratio uses the nested
 * TapRatio slider. It turns its option labels into a table of numeric ratios at construction and
 * converts between a ratio and a linear position by looking the ratio up in that table.
 */
package blob.fx3;

import blob.binding4.PropertyFactory;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.codecs.Codecs;
import blob.dynamics5.IntegerRange;
import blob.effects.EffectUtils;
import blob.effects15.EffectPage;
import blob.filter2.FilterEffect;
import blob.license.UsbNetUtils;
import blob.numeric.NumericSearch;
import blob.util2.StringUtils;

public final class PongDelay extends DelayEffect {

    @Override
    public final void reset() {
        addDelayControls(166);
        EffectPage module = this.module;
        FilterEffect loCutSlot = module.slots[169];
        UsbNetUtils longCodec = Codecs.longCodec;
        loCutSlot.sidechain = longCodec;
        IntegerRange loCutRange = new IntegerRange((float) 20, (float) 20000, "Lo-Cut");
        this.bindValue("lc", new PropertyFactory.FloatValueBinding(loCutSlot, loCutRange));
        FilterEffect hiCutSlot = module.slots[170];
        hiCutSlot.sidechain = longCodec;
        IntegerRange hiCutRange = new IntegerRange((float) 20, (float) 20000, "Hi-Cut");
        this.bindValue("hi", new PropertyFactory.FloatValueBinding(hiCutSlot, hiCutRange));
        FilterEffect duckerLevelSlot = module.slots[171];
        EffectUtils integerCodec = Codecs.integerCodec;
        duckerLevelSlot.sidechain = integerCodec;
        this.bindValue("duckerLevel", duckerLevelSlot.createRangedParam("Ducker level", (float) -18, 0.0f, 0.5f, false, " dB", 1, 1.0f, 0));
        FilterEffect duckerThrSlot = module.slots[172];
        duckerThrSlot.sidechain = integerCodec;
        this.bindValue("duckerThr", duckerThrSlot.createRangedParam("Ducker thr", (float) -70, 0.0f, 1.0f, false, " dB", 0, 1.0f, 0));
        // Tap ratio pairs the long codec with a float binding over TapRatio, unlike tap swap's
        // integer binding over a plain stepped slider.
        FilterEffect tapRatioSlot = module.slots[173];
        tapRatioSlot.sidechain = longCodec;
        TapRatio tapRatio = new TapRatio();
        this.bindValue("tapRatio", new PropertyFactory.FloatValueBinding(tapRatioSlot, tapRatio));
        FilterEffect tapSwapSlot = module.slots[174];
        tapSwapSlot.sidechain = integerCodec;
        // L>R sits at position 0 with value -1, and R>L at position 1 with value 1.
        SteppedSlider steppedSlider = new SteppedSlider("Tap swap",
                new Option[]{
                        new Option("L>R", 0, -1),
                        new Option("R>L", 1, 1)
                }
        );
        this.bindValue("tapSwap", new PropertyFactory.IntValueBinding(tapSwapSlot, steppedSlider));
    }

    @Override
    public final String getName() {
        return "Pong Delay";
    }

    public PongDelay(EffectPage effectPage) {
        super(effectPage);
    }

    /**
     * Stepped slider over 22 ratio labels from 1:12 up to 12:1, listed in ascending order of their
     * ratios, that keeps the parsed ratios for nearest-match lookup.
     */
    public static final class TapRatio extends SteppedSlider {
        /**
         * Holds the parsed ratio for each option, index for index with options, ascending from
         * 0.0833 to 12.
         */
        public final float[] ratios;

        public TapRatio() {
            super(
                    "Tap ratio",
                    new Option[]{
                            new Option("1:12", 0, 0),
                            new Option("1:6", 1, 1),
                            new Option("1:4", 2, 2),
                            new Option("1:3", 3, 3),
                            new Option("5:12", 4, 4),
                            new Option("1:2", 5, 5),
                            new Option("2:3", 6, 6),
                            new Option("3:4", 7, 7),
                            new Option("5:6", 8, 8),
                            new Option("11:12", 9, 9),
                            new Option("1:1", 10, 10),
                            new Option("12:11", 11, 11),
                            new Option("6:5", 12, 12),
                            new Option("4:3", 13, 13),
                            new Option("3:2", 14, 14),
                            new Option("12:7", 15, 15),
                            new Option("2:1", 16, 16),
                            new Option("12:5", 17, 17),
                            new Option("3:1", 18, 18),
                            new Option("4:1", 19, 19),
                            new Option("6:1", 20, 20),
                            new Option("12:1", 21, 21)
                    }
            );
            float[] floatArray = new float[options.length];

            ratios = floatArray;

            // parse each "a:b" label into its ratio, rounded to four decimals
            for (int i = 0; i < options.length; i++) {
                String value = options[i].getValue();
                char separator = ':';

                // parseIntList splits the label at the colon. The left number is cast to float
                // before dividing, so integer division is avoided: 12:7 gives 1.7142857.
                int[] intList = StringUtils.parseIntList(value, separator);

                float fraction = (float) intList[0] / intList[1];

                int scale = 4;
                double power = Math.pow(10.0, scale);
                // Rounding to four places turns 1:12 into round(833.33) / 10000 = 0.0833 and 12:7
                // into 1.7143.
                double roundedValue = Math.round((double) fraction * power) / power;

                floatArray[i] = (float) roundedValue;
            }
        }

        @Override
        public final float toLinear(float value) {
            // Any ratio, even one between entries, snaps to the nearest table index, which is
            // divided by scale to give the linear position; a ratio of 1.0 maps to index 10.
            float nearestIndex = NumericSearch.nearestIndex(value, ratios);

            return nearestIndex / this.scale;
        }

        @Override
        public final float fromLinear(float value) {
            // The reverse step multiplies by scale and rounds back to an index, so
            // fromLinear(toLinear(r)) returns the table entry nearest r. The rounded index must
            // lie in 0 to 21.
            int scaledValue = Math.round(value * this.scale);

            return ratios[scaledValue];
        }
    }
}
