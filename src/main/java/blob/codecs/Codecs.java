/*
 * Builds, once when the class loads, a fixed table of ten value codecs and also exposes three of
 * them as separate constants.
 */
package blob.codecs;

import blob.console5.ByteArrayCodec;
import blob.effects.EffectUtils;
import blob.format.SerialHelper;
import blob.f0.Dimens;
import blob.license.UsbNetUtils;
import blob.choices.Choices;
import blob.d4.SettingsCodec;

public final class Codecs {

    public static final EffectUtils integerCodec;
    public static final UsbNetUtils longCodec;
    public static final Choices mapCodec;

    public static final ValueCodec[] codecs;

    static {
        blob.devson.ValueCodec nullCodec = new blob.devson.ValueCodec();
        ShortCodec byteCodec = new ShortCodec(12);
        SerialHelper stringCodec = new SerialHelper(12);
        IntegerCodec shortCodec = new IntegerCodec();
        integerCodec = new EffectUtils();
        SettingsCodec typeCodec = new SettingsCodec();
        Dimens geometryCodec = new Dimens();
        longCodec = new UsbNetUtils();
        ByteArrayCodec arrayCodec = new ByteArrayCodec();
        mapCodec = new Choices();
        // Order matters here. The two codecs shown sit at the index equal to their getId:
        // ShortCodec (held in byteCodec) at index 1 and IntegerCodec (held in shortCodec) at index
        // 3.
        codecs = new ValueCodec[]{nullCodec, byteCodec, stringCodec, shortCodec, integerCodec, typeCodec, geometryCodec, longCodec, arrayCodec, mapCodec};
    }
}
