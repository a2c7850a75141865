/*
 * An option whose label is "1/" followed by the divisor looked up for the numerator. "T" is
 * appended when the looked-up ratio is exactly 1.5, and "." when it is exactly 0.6666667. Both
 * index arguments to Option receive the same index.
 */
package blob.param.curve;

import blob.channel.ParamFactory;
import blob.d5.Option;

public final class FractionLabel extends Option {
    public final int numerator;

    public FractionLabel(int numerator, int index) {
        super(FractionLabel.buildLabel(numerator), index, index);
        this.numerator = numerator;
    }

    private static String buildLabel(int i) {
        String str = "1/" + ParamFactory.getDivisor(i);
        float f = ParamFactory.getRatio(i);
        if (f == 1.5f) {
            return str.concat("T");
        }
        if (f == 0.6666667f) {
            return str.concat(".");
        }
        return str;
    }

}
