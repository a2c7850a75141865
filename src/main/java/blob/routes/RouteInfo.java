/*
 * Describes one routing choice: a display label, a stored group prefix, and a run of count
 * channels starting at channelBase. The nested variants override the per-channel label for aux
 * outputs and aux inputs.
 */
package blob.routes;

public class RouteInfo {
    public String label;
    public final String group;
    public final int channelBase;
    public final int count;

    public RouteInfo(String label, int channelBase, int count, String group) {
        this.label = label;
        this.group = group;
        this.channelBase = channelBase;
        this.count = count;
    }

    /**
     * Gives a 1-based channel number offset by the base. For example, base 8 and i 0 give "9".
     */
    public String labelAt(int i) {
        return String.valueOf(i + 1 + channelBase);
    }

    public static final class AuxOutInfo extends RouteInfo {
        /**
         * For example, auxNum 0 and divisor 8 give outStart 0 and outEnd 8. Since that passes 6,
         * the label becomes "AuxOut 1-6/Mon". auxNum 2 and divisor 2 give "AuxOut 5-6".
         */
        public AuxOutInfo(int auxNum, int divisor) {
            super("", auxNum * divisor, divisor, null);
            int outStart = auxNum * divisor;
            int outEnd = outStart + divisor;
            String extra = "";
            if (outEnd > 6) {
                extra = "/Mon";
                outEnd = 6;
            }
            label = "AuxOut " + (outStart + 1) + "-" + outEnd + extra;
        }

        @Override
        public final String labelAt(int i) {
            // Absolute outputs 6 and 7 are the monitor pair; all others are numbered aux outs.
            int base = channelBase + i;
            if (base == 6) {
                return "Mon L";
            }
            if (base == 7) {
                return "Mon R";
            }
            return "AuxOut " + super.labelAt(i);
        }
    }

    public static final class AuxInfo extends RouteInfo {
        public final String name;
        public final int size;

        /**
         * Always spans 8 channels from 0. For example, ("Local", 2) is labeled "Local 1-2", and
         * its channels read Local 1, Local 2, Aux 3 to Aux 6, USB L, USB R.
         */
        public AuxInfo(String name, int size) {
            super(name + " 1-" + size, 0, 8, null);
            this.name = name;
            this.size = size;
        }

        @Override
        public final String labelAt(int i) {
            // Channels 6 and 7 are the USB pair before the size check, so they stay USB even when
            // size is 8.
            if (i == 6) {
                return "USB L";
            }
            if (i == 7) {
                return "USB R";
            }
            if (i < size) {
                return name + " " + (i + 1);
            } else {
                return "Aux " + (i + 1);
            }
        }
    }
}
