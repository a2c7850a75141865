/*
 * Supplies a fixed option named Trim whose numeric value starts at 0, paired with a one-entry item
 * group. It always reports itself as unbound and returns its own value holder as its value
 * parameter.
 */
package blob.mixer19;

import blob.mixer6.MixerColor;
import blob.binding7.Slot;
import blob.pref.DefaultingValue;
import blob.pref.NumericValue;
import blob.pref.StringValue;
import blob.pref.ValueHolder;
import blob.widgets3.ItemGroup;

public final class TrimOption implements ParameterOption {
    public final DefaultingValue<String> name;
    public final NumericValue value;

    public TrimOption() {
        StringValue createString = ValueHolder.createString("Trim");
        // Trim serves both as the stored initial string and as the default.
        this.name = new DefaultingValue<>(createString, "Trim", false);
        this.value = ValueHolder.createNumeric(0, new ItemGroup("", new MixerColor[]{new MixerColor(0, Integer.MIN_VALUE, "", "mixer-red", 0, 0, true)}));
    }

    @Override
    public final Slot<Integer> valueParameter() {
        return this.value;
    }

    @Override
    public final boolean isBound() {
        return false;
    }

    @Override
    public final DefaultingValue<String> getName() {
        return this.name;
    }
}
