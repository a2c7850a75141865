/*
 * Labelled option carrying a code and a separate sort order. fromLabels builds one option per
 * string with both code and order set to the array index, so ["A","B"] gives codes and orders 0
 * and 1. toDto wraps the option in an EnumDto.
 */
package blob.d5;

import org.dranevik.data.converter.enums.EnumDto;

public class Option extends Holder<String> {
    public final int order;

    public Option(String str, int i, int order) {
        this.value = str;
        this.code = i;
        this.order = order;
    }

    public static Option[] fromLabels(String[] strArr) {
        Option[] optionArr = new Option[strArr.length];
        for (int i = 0; i < optionArr.length; i++) {
            optionArr[i] = new Option(strArr[i], i, i);
        }
        return optionArr;
    }

    public EnumDto toDto() {
        return new EnumDto(this);
    }
}
