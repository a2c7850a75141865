/*
 * Converts between label texts such as "a.3" and absolute channel indices in the MixerModel, both
 * ways. fromSource reads the bus from the first character and adds the number after it to that
 * bus's offset. toSource finds the bus holding an index and formats the bus-relative number
 * followed by ".". -1 stands for an empty label in both directions.
 */
package blob.prefixes;

import blob.compressor2.SidechainBuilder;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.socket.DeviceStrings;
import blob.util2.StringUtils;
import blob.wing.ForwardingSource;

public final class ParamLabeler extends ForwardingSource {
    public final MixerModel mixer;
    public final SidechainBuilder.SidechainSource labels;

    public ParamLabeler(Slot slot, MixerModel mixerModel, SidechainBuilder.SidechainSource sidechainSource) {
        super(slot);
        this.mixer = mixerModel;
        this.labels = sidechainSource;
    }

    @Override
    public final Object fromSource(Object obj) {
        String text = (String) obj;
        if (text.isEmpty()) {
            // Empty text and unknown leading characters both give -1.
            return -1;
        }
        // The first character selects the bus; the channel number follows after the second character.
        char charAt = text.charAt(0);
        MixerModel mixerModel = this.mixer;
        if (charAt != 'm') {
            int parseTrailingInt = StringUtils.parseTrailingInt(text.substring(2));
            if (charAt == 'a') {
                return Integer.valueOf(mixerModel.mixBus.offset + parseTrailingInt);
            }
            if (charAt != 'f') {
                if (charAt == 'i') {
                    return Integer.valueOf(parseTrailingInt);
                }
                if (charAt != 'v') {
                    if (charAt != 'x') {
                        if (charAt == 'r') {
                            return Integer.valueOf(mixerModel.fxReturnBus.offset + parseTrailingInt);
                        }
                        if (charAt == 's') {
                            return Integer.valueOf(mixerModel.groupBus.offset + parseTrailingInt);
                        }
                    } else {
                        return Integer.valueOf(mixerModel.matrixBus.offset + parseTrailingInt);
                    }
                } else {
                    return Integer.valueOf(mixerModel.dcaBus.offset + parseTrailingInt);
                }
            } else {
                return Integer.valueOf(mixerModel.fxSendBus.offset + parseTrailingInt);
            }
            return -1;
        }
        // "m" ignores any number and always gives the main bus's own offset.
        return Integer.valueOf(mixerModel.mainBus.offset);
    }

    @Override
    public final Object toSource(Object obj) {
        Integer num = (Integer) obj;
        // Negative indices, such as the -1 from fromSource, map back to empty text.
        if (num.intValue() < 0) {
            return "";
        }
        Bus bus = this.mixer.findBusAt(num.intValue());
        // The index is made bus-relative by subtracting the offset of the bus findBusAt returns.
        return DeviceStrings.formatMode(num.intValue() - bus.offset, bus) + ".";
    }

    @Override
    public final Parameter2 getParameter() {
        return this.labels.getParameter();
    }
}
