/*
 * Gathers static helpers for effect parameters and Parcel output, and as an instance acts as an
 * integer value codec and a view factory. applyParam turns one equalizer band's type, gain, Q and
 * frequency slots into a response curve. It writes that curve into an output array by dispatching
 * on a numeric filter type to FilterResponse. The Parcel writers share a header scheme:
 * writeHeader reserves a length word that finishHeader later back-fills, so each pair must bracket
 * exactly one field's payload. The codec side reads and writes a single 4-byte int.
 */
package blob.effects;

import android.os.Parcel;
import android.os.Parcelable;

import blob.binding.Effect;
import blob.codecs.ValueCodec;
import blob.binding4.PropertyFactory;
import blob.param.curve.TextLabel;
import blob.equalizer3.Band;
import blob.equalizer3.GainCalculator;
import blob.effects16.EffectModelAdapter;
import blob.effects7.GeqEffect;
import blob.effects7.OceanEq;
import blob.effects7.RCompModule;
import blob.effects7.UltimaMultibandCompressor;
import blob.effects7.Vss4Reverb;
import blob.equalizer5.BandPanel;
import blob.equalizer5.Equalizer;
import blob.equalizer5.MixControls;
import blob.equalizer5.ReverbView;
import blob.fxpanel.RCompPanel;
import blob.binary.BinaryBuffer;
import blob.fxpanel3.BaseMenuPanel;
import blob.fxpanel3.ListPanel;
import blob.pitch.ReverbParamFactory;
import blob.processor.ViewFactory;
import blob.response.FilterResponse;
import blob.screen.ActivityNavigator;
import blob.param4.Parameter2;
import blob.binding7.Slot;
import blob.format.PrecisionParam;
import blob.view3.EqPanel;
import blob.view3.LevelPanel;

import java.util.Arrays;
import java.util.List;
import blob.binding4.PropertyFactory.FloatValueBinding;

public class EffectUtils implements ViewFactory, ValueCodec {

    /**
     * Prints the class's simple name, an opening brace and the hex identity hash; a null object
     * prints null. Anonymous classes have an empty simple name, so the text after the last dot of
     * the full name is used instead, e.g. a.b.Foo$1 gives Foo$1.
     */
    public static void appendDescription(StringBuilder buf, Object obj) {
        if (obj == null) { buf.append("null"); return; }
        String s = obj.getClass().getSimpleName();
        if (s.length() <= 0) {
            String name = obj.getClass().getName();
            int last = name.lastIndexOf('.');
            s = last > 0 ? name.substring(last + 1) : name;
        }
        buf.append(s);
        buf.append('{');
        buf.append(Integer.toHexString(System.identityHashCode(obj)));
    }

    // Core helper: applies parameter-derived filter response to output
    public static void applyParam(Band band, FilterResponse resp, float[] output, int channel, GainCalculator gainCalc) {
        float freq, linear_gain, resonance, gain;
        // Starts from the type the calculator reports for this channel and band; a band with its
        // own type slot overrides it below.
        int filterType = gainCalc.getFilterType(channel, band);

        if (band.getType() != null) {
            Slot<Integer> typeSlot = band.getType();
            Parameter2 typeParam = band.getType().getParameter();
            // The stored integer goes through normalize and back through denormalize, so the
            // result is the parameter's own reading of it before the cast to int.
            float norm = typeParam.normalize(typeSlot.get().intValue());
            filterType = (int)typeParam.denormalize(norm);
        }

        Slot<Float> gainSlot = band.getGain();
        // resolveFloat falls back to the calculator's gain only when the band has no gain slot; Q
        // falls back to 1.0 in the same way.
        gain = resolveFloat(gainCalc.gainAt(filterType, channel), gainSlot);
        resonance = resolveFloat(1.0F, band.getQ());
        // Computed from the already resolved type and Q, so both of those steps must come first.
        float compensated = gainCalc.bandGainAt(filterType, band, channel, resonance);

        Slot<Float> freqSlot = band.getFreq();
        Parameter2 freqParam = freqSlot.getParameter();
        // freqNorm is kept because the rolloff, curve and shelf cases below take the parameter and
        // normalized value rather than a frequency.
        float freqNorm = freqParam.normalize(freqSlot.get().floatValue());

        freq = freqParam.denormalize(freqNorm);
        linear_gain = gainCalc.gainAtIndex(filterType);
        // A non-zero offset shifts the frequency by decades, since 10 raised to log10(freq) plus
        // the offset is freq times 10^offset. So 1000 Hz with offset 1 becomes 10000 Hz, and with
        // offset -1 becomes 100 Hz.
        if (linear_gain != 0.0F) {
            freq = (float) Math.pow(10.0, Math.log10(freq) + linear_gain);
        }

        switch (filterType) {
            case 0: case 1:
                resp.computeAllPass(freq, gain, resonance, output, compensated);
                return;
            case 2:
                resp.computeHighPass(freq, output, compensated);
                return;
            case 3:
                resp.computeHighPassBand(freq, output, compensated);
                return;
            case 4:
                resp.computeRlcResponseAlt(freq, gain, compensated, output);
                return;
            case 5:
                resp.computeRlcResponse(freq, gain, compensated, output);
                return;
            // After the all-pass curve is built, the gain is subtracted from every point, so the
            // result is relative to the band gain. With gain 6, a point at 6 becomes 0.
            case 6: case 15:
                resp.computeAllPass(freq, gain, resonance, output, compensated);
                for (int b = 0; b < output.length; b++) {
                    output[b] -= gain;
                }
                return;
            case 7:
                resp.computeLowPassMirror(freq, output, 6);
                return;
            case 8:
                resp.computeLowPassMirror(freq, output, 12);
                return;
            case 9:
                resp.computeLowPassMirror(freq, output, 18);
                return;
            case 10:
                resp.computeLowPassMirror(freq, output, 24);
                return;
            case 11:
                resp.computeLowPassRolloff(freq, output, 6);
                return;
            case 12:
                resp.computeLowPassRolloff(freq, output, 12);
                return;
            case 13:
                resp.computeLowPassRolloff(freq, output, 18);
                return;
            case 14:
                resp.computeLowPassRolloff(freq, output, 24);
                return;
            case 16:
                // A flat curve: every point equals the gain.
                Arrays.fill(output, gain);
                return;
            case 17:
                resp.computeLowPassRolloff(freq, output, 48);
                return;
            case 18:
                resp.computeLowPassMirror(freq, output, 48);
                return;
            case 19:
                resp.computeBandStop(freq, output);
                return;
            case 20:
                resp.computeHighPassMirror(freq, output, 12);
                return;
            case 21:
                resp.computeHighPassMirror(freq, output, 18);
                return;
            case 22:
                resp.computeHighPassMirror(freq, output, 24);
                return;
            case 23:
                resp.computeLowPassMirror(freq, output, 6);
                return;
            case 24:
                resp.computeLowPassMirror(freq, output, 12);
                return;
            case 25:
                resp.computeLowPassMirror(freq, output, 18);
                return;
            case 26:
                resp.computeLowPassMirror(freq, output, 24);
                return;
            case 27:
                resp.computeLowPassMirror(freq, output, 48);
                return;
            case 28:
                resp.computeLowPassMirror(freq, output, 36);
                return;
            case 29:
                resp.computeLowPassRolloff(freq, output, 36);
                return;
            case 30:
                resp.computeHighPassRolloff(freqParam, freqNorm, output, 12);
                return;
            case 31:
                resp.computeHighPassRolloff(freqParam, freqNorm, output, 24);
                return;
            case 32:
                resp.computeHighPassRolloff(freqParam, freqNorm, output, 48);
                return;
            case 33:
                resp.computeLowPassCurve(freqParam, freqNorm, output, 12);
                return;
            case 34:
                resp.computeLowPassCurve(freqParam, freqNorm, output, 18);
                return;
            case 35:
                resp.computeLowPassCurve(freqParam, freqNorm, output, 24);
                return;
            case 36:
                resp.computeLowPassRolloff(freq, output, 6);
                return;
            case 37:
                resp.computeLowPassRolloff(freq, output, 12);
                return;
            case 38:
                resp.computeLowPassRolloff(freq, output, 18);
                return;
            case 39:
                resp.computeLowPassRolloff(freq, output, 24);
                return;
            case 40:
                resp.computeLowPassRolloff(freq, output, 48);
                return;
            case 41:
                resp.computeLowPassShelf(freqParam, freqNorm, output, 12);
                return;
            case 42:
                resp.computeLowPassShelf(freqParam, freqNorm, output, 24);
                return;
            case 43:
                resp.computeLowPassShelf(freqParam, freqNorm, output, 48);
                return;
            default:
                // Types 50 to 53 reuse the two RLC responses with the compensated value scaled by
                // 0.9 or 1.01. Any other unmatched type returns with the output left as it was.
                switch (filterType) {
                    case 50:
                        resp.computeRlcResponseAlt(freq, gain, compensated * 0.9F, output);
                        return;
                    case 51:
                        resp.computeRlcResponseAlt(freq, gain, compensated * 1.01F, output);
                        return;
                    case 52:
                        resp.computeRlcResponse(freq, gain, compensated * 0.9F, output);
                        return;
                    case 53:
                        resp.computeRlcResponse(freq, gain, compensated * 1.01F, output);
                        return;
                    default:
                        return;
                }
        }
    }

    public static PropertyFactory.FloatValueBinding createMsParam(ReverbParamFactory factory, String name, float maxMs) {
        // The spec covers 0 to maxMs in steps of 1 with a ms unit and is bound to the given
        // factory.
        PrecisionParam spec = new PrecisionParam(1, new TextLabel(0.0F, maxMs, 1.0F, " ms", 1, name, 0.0F));
        return new FloatValueBinding(factory, spec);
    }

    public static float resolveFloat(float base, Slot param) {
        // A null slot leaves base untouched. Otherwise base is ignored and the slot's value, which
        // must be a Float, is converted through its parameter.
        if (param != null) {
            Parameter2 p = param.getParameter();
            base = EffectModelAdapter.convertValue((Float) param.get(), p);
        }
        return base;
    }

    public static PropertyFactory.FloatValueBinding createRatioParam(ReverbParamFactory factory, String name) {
        // Float bounds 0.1 to 1.0 over integer steps 0 to 9, ten steps in all.
        return factory.createIntParam(name, 0.1F, 1.0F, 0, 9, false, "", 1, 0.5F);
    }

    public static PropertyFactory.FloatValueBinding createLpfParam(ReverbParamFactory factory) {
        // The only helper here that passes true for the boolean argument; it spans 50 to 16500 Hz
        // over integer steps 0 to 101.
        return factory.createIntParam("LPF", 50.0F, 16500.0F, 0, 101, true, " Hz", 0, 1.0F);
    }

    // Scrambles the two low 16-bit halves of the input into a new value
    public static long mixBits(long input) {
        // Only the low 32 bits of input are read; bits above 31 have no effect on the result.
        short lo = (short) (int) (input & 0xFFFF);
        short hi = (short) (int) ((input >>> 16) & 0xFFFF);
        short sum = (short) (lo + hi);
        short mixed = (short) (hi ^ lo);

        return ((short) (mixed >>> 22 | mixed << 10) | (long) (short) ((short) (sum >>> 23 | sum << 9) + lo) << 16) << 16
                | (short) ((short) ((short) (lo << 13 | lo >>> 19) ^ mixed) ^ mixed << 5);
    }

    public static PropertyFactory.FloatValueBinding createPanParam(ReverbParamFactory factory, String name) {
        // Bounds of -99 to 99 with a percent unit over integer steps 0 to 198, so the integer span
        // matches the 198-point range.
        return factory.createIntParam(name, -99, 99, 0, 198, false, " %", 0, 0.5F);
    }

    public static void writeParcelable(Parcel out, int field, Parcelable value, int flags) {
        // A null value writes nothing, so the field is simply absent from the output.
        if (value == null) return;
        int pos = writeHeader(out, field);
        value.writeToParcel(out, flags);
        finishHeader(out, pos);
    }

    public static void writeStringField(Parcel out, int field, String value) {
        if (value == null) return;
        int pos = writeHeader(out, field);
        out.writeString(value);
        finishHeader(out, pos);
    }

    public static void writeParcelableArray(Parcel out, int field, Parcelable[] arr, int flags) {
        if (arr == null) return;
        int pos = writeHeader(out, field);
        int n = arr.length;
        // The layout is the element count, then for each element either a 0 for null or a length
        // word followed by that element's bytes.
        out.writeInt(n);
        for (int i = 0; i < n; i++) {
            Parcelable p = arr[i];
            if (p == null) {
                out.writeInt(0);
                continue;
            }
            int lenPos = out.dataPosition();
            // A placeholder that is overwritten with the element's byte length once it is known.
            // The position is then restored to the end, so writing continues after the element.
            out.writeInt(1);
            int start = out.dataPosition();
            p.writeToParcel(out, flags);
            int end = out.dataPosition();
            out.setDataPosition(lenPos);
            out.writeInt(end - start);
            out.setDataPosition(end);
        }
        finishHeader(out, pos);
    }

    public static void writeParcelableList(Parcel out, int field, List list) {
        if (list == null) return;
        int pos = writeHeader(out, field);
        int n = list.size();
        out.writeInt(n);
        for (int i = 0; i < n; i++) {
            Parcelable p = (Parcelable) list.get(i);
            if (p == null) {
                out.writeInt(0);
                continue;
            }
            int lenPos = out.dataPosition();
            out.writeInt(1);
            int start = out.dataPosition();
            // Unlike the array writer, this one always passes flags 0, and each item must be a
            // Parcelable or the cast throws.
            p.writeToParcel(out, 0);
            int end = out.dataPosition();
            out.setDataPosition(lenPos);
            out.writeInt(end - start);
            out.setDataPosition(end);
        }
        finishHeader(out, pos);
    }

    public static void writeIntPair(Parcel out, int lo, int hi) {
        // Packs lo into the low 16 bits and hi above them, so lo 3 and hi 2 give 0x00020003. lo
        // must fit in 16 bits or it spills into hi's bits.
        out.writeInt(lo | hi << 16);
    }

    // Writes a field header with a length placeholder and returns where the data starts
    public static int writeHeader(Parcel out, int field) {
        // The top 16 bits are all set and the field id fills the low 16, so the id must fit in 16
        // bits. The second int is the length placeholder, and the returned position lies just
        // after it, where the payload begins.
        out.writeInt(0xFFFF0000 | field);
        out.writeInt(0);
        return out.dataPosition();
    }

    // Fills in the length placeholder written by writeHeader
    public static void finishHeader(Parcel out, int startPos) {
        int end = out.dataPosition();
        // startPos - 4 is the placeholder's position. For example, a payload that starts at 108
        // and ends at 140 gets 32 written at 104, and writing then resumes at 140.
        out.setDataPosition(startPos - 4);
        out.writeInt(end - startPos);
        out.setDataPosition(end);
    }

    @Override
    public void write(Object val, BinaryBuffer buf) { writeInteger((Integer) val, buf); }

    /**
     * Four is also the byte size of the int that writeInteger writes, and sizeOf returns it for
     * every value.
     */
    public int getKind() { return 4; }

    @Override
    public Object read(BinaryBuffer buf) { return readInteger(buf); }

    @Override
    public int sizeOf(Object val) { return getKind(); }

    @Override
    public int getId() { return 4; }

    public void writeInteger(Integer val, BinaryBuffer buf) {
        buf.writeInt(val);
    }

    public Integer readInteger(BinaryBuffer buf) {
        return buf.readInt();
    }

    @Override
    public Object fromObject(Object obj) {
        // Floats and doubles are truncated toward zero by the cast, so 2.7 gives 2 and -2.7 gives
        // -2; true becomes 1 and false 0. Any other type, including null, gives null.
        if (obj instanceof Float) return (int)(float) obj;
        if (obj instanceof Integer) return obj;
        if (obj instanceof Boolean) {
            return ((boolean)obj) ? 1 : 0;
        }
        if (obj instanceof Double) return (int)(double) obj;
        return null;
    }

    @Override
    public BaseMenuPanel createView(Effect effect, ActivityNavigator nav) {
        if (effect instanceof GeqEffect) return new Equalizer(nav);
        if (effect instanceof OceanEq) return new BandPanel(nav);
        if (effect instanceof RCompModule) {
            // The compressor panel is built from the container's context and stored as its
            // controls before being added as a child.
            MixControls mixControls = new MixControls(nav);
            RCompPanel rcomp = new RCompPanel(mixControls.context);
            mixControls.addChild(mixControls.controls = rcomp);
            return mixControls;
        }
        if (effect instanceof Vss4Reverb) return new ReverbView(nav);
        if (effect instanceof UltimaMultibandCompressor) {
            LevelPanel levelPanel = new LevelPanel(nav);
            return new EqPanel(nav, levelPanel);
        }
        // An effect that matches none of the checks gets a generic list panel.
        return new ListPanel(nav);
    }
}
