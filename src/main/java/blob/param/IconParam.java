/*
 * A stepped slider over a label and options. ParamTable builds one from the routing signal list.
 */
package blob.param;

import blob.d5.Option;
import blob.d5.SteppedSlider;

public final class IconParam extends SteppedSlider {

    public IconParam(String label, Option[] options) {
        super(label, options);
    }
}
