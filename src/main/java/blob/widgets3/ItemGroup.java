/*
 * Stepped slider built from a name and option array, adding no behaviour.
 */
package blob.widgets3;

import blob.d5.Option;
import blob.d5.SteppedSlider;

public class ItemGroup extends SteppedSlider {

    public ItemGroup(String name, Option[] items) {
        super(name, items);
    }

}
