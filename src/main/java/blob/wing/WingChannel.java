/*
 * Adapts a slot according to channel. With channel 1 the source holds a port number and this
 * object shows it as a zero-padded "wing_ch_" name, parsing names back on write. With channel 2
 * Integers and Floats are converted, and channel 0 writes values through unchanged. Any other
 * channel uses the base null conversions.
 */
package blob.wing;

import blob.binding7.Slot;

public class WingChannel extends ForwardingSource {
    public final int channel;

    public WingChannel(int channel, Slot source) {
        super(source);
        this.channel = channel;
    }

    // Builds the zero-padded "wing_ch_" name for a channel number
    public static String channelName(int i) {
        String prefix = "wing_ch_";
        // Pads to four digits: 7 gives "wing_ch_0007" and 123 gives "wing_ch_0123", while 12345 is
        // left unpadded as "wing_ch_12345".
        if(i < 10) {
            prefix += "000";
        }  else if(i < 100) {
            prefix += "00";
        }  else if(i < 1000) {
            prefix += "0";
        }
        return prefix + i;
    }

    @Override
    public void set(Object key, Object value) {
        if(channel != 1) {
            super.set(key, value);
            return;
        }
        String strVal = (String) key;
        int port = 0;
        // The first eight characters are removed without checking what they are, so "wing_ch_0012"
        // gives port 12. A null string, a string shorter than 8 or a non-numeric rest all give
        // port 0.
        if(strVal != null && strVal.length() >= 8) {
            // strip the "wing_ch_" prefix
            strVal = strVal.substring(8);
            try {
                port = Integer.parseInt(strVal);
            }  catch(NumberFormatException ignored) {
            }
        }
        source.set(port, value);
    }

    @Override
    public Object get() {
        if(channel != 1) {
            return super.get();
        }
        int port = (Integer) source.get();
        // Port 0 reads as no channel (null); a null source value throws NullPointerException when
        // unboxed.
        return port == 0 ? null : channelName(port);
    }

    @Override
    public Object fromSource(Object value) {
        if(channel != 2) {
            return super.fromSource(value);
        }
        // The cast truncates toward zero: 3.7f becomes 3.
        return (int) ((Float) value).floatValue();
    }

    @Override
    public Object toSource(Object value) {
        if(channel != 0) {
            if(channel != 2) {
                return super.toSource(value);
            }
            // Widens the Integer to float, so 5 becomes 5.0f.
            return (float) ((Integer) value).intValue();
        }
        return value;
    }
}
