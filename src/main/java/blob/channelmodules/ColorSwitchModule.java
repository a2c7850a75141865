/*
 * A channel section that takes indexed text values and writes them into its model. Chunk 1 sets
 * the name, chunk 2 sets the source number, chunk 3 turns a short colour code into a colour index
 * and chunk 4 sets the secondary slot of the first tap's first source. The static key and
 * validators are shared by all instances.
 */
package blob.channelmodules;

import blob.config.ConfigBinder;
import blob.config.Listener;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.SinkSection;
import blob.model.TypedKey;
import blob.binding7.Slot;
import blob.validate.BooleanField;
import blob.validate.MaxLengthValidator;
import blob.validate.Validator;

public final class ColorSwitchModule extends ChannelSection implements Listener {

    public Slot<Integer> modeParam, sourceParam;
    public ConfigBinder iconBinding;

    @Override
    public void onIndexedValue(int chunk, String objectName) {
        int i;
        // Chunks 1, 3 and 4 return directly; chunk 2 breaks and then reaches the end of the
        // method, which has the same effect.
        switch (chunk) {
            case 1:
                nameModel.set( objectName, null);
                return;
            case 2:
                // The text must be a plain integer or Integer.parseInt throws
                // NumberFormatException.
                sourceParam.set( Integer.parseInt(objectName), null);
                break;
            case 3:
                // Color names map to indices; the "i" suffix selects the inverted variant
                switch (objectName) {
                    case "OFF":
                        // Inverted codes are the base index plus 8, so "RD" maps to 1 and "RDi" to
                        // 9.
                        i = 0;
                        break;
                    case "OFFi":
                        i = 8;
                        break;
                    case "RD":
                        i = 1;
                        break;
                    case "RDi":
                        i = 9;
                        break;
                    case "GN":
                        i = 2;
                        break;
                    case "GNi":
                        i = 10;
                        break;
                    case "YE":
                        i = 3;
                        break;
                    case "YEi":
                        i = 11;
                        break;
                    case "BL":
                        i = 4;
                        break;
                    case "BLi":
                        i = 12;
                        break;
                    case "MG":
                        i = 5;
                        break;
                    case "MGi":
                        i = 13;
                        break;
                    case "CY":
                        i = 6;
                        break;
                    case "CYi":
                        i = 14;
                        break;
                    case "WH":
                        i = 7;
                        break;
                    case "WHi":
                        i = 15;
                        break;
                    default:
                        // An unrecognised code is treated like "OFF" and stored as 0.
                        i = 0;
                        break;
                }

                this.color.set( i, null);
                return;
            case 4:
                SinkSection[] sinkSectionArr = this.taps;
                // Without taps the value is dropped.
                if (sinkSectionArr.length > 0) {
                    // Quotes are stripped before parsing, so the text "\"3\"" is stored as 3.
                    sinkSectionArr[0].sources[0].secondSlot().set( Integer.parseInt(objectName.replace("\"", "")), null);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Integer key named "hId".
     */
    public static final TypedKey<Integer> idKey = TypedKey.intKey("hId");

    /**
     * A boolean field with default false and a limit of 12 characters.
     */
    public static final Validator[] modules = new Validator[]{
            new BooleanField(false),
            new MaxLengthValidator(12)
    };
}
