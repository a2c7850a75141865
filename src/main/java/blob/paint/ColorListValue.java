/*
 * Parses, compares and prints lists of literal colours. It also offers helpers that read a colour
 * or number argument, either of which may instead name a stylesheet variable. parseFunction turns
 * space-separated hex, rgb(), rgba() or decimal entries into Color objects, and write and
 * toCssString turn them back into hex or rgb() text. Literal colours need no stylesheet, so
 * resolve does nothing here, while subclasses override it to compute value from their arguments.
 */
package blob.paint;

import blob.f0.Dimens;
import blob.devson.DevsonException;
import blob.format.SerialHelper;
import blob.layer.Log2;
import blob.css.Stylesheet;
import blob.util2.StringUtils;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import org.dranevik.data.paint.Color;

public class ColorListValue
        extends AbstractValue<Color[]> {
    public ColorListValue(Color[] clrs) {
        super(clrs);
    }

    /**
     * A "var(" prefix yields a VariableValue named by the text between the first '(' and the first
     * ')', so "var(accent)" names accent. Any other text is parsed as a colour list; the method
     * name "-color" is passed only to get past parseFunction's name check.
     */
    public static PaintValue parseColorOrVar(String call)
            throws DevsonException {
        PaintValue var = null;


        if (call.startsWith("var(")) {
            int csStop = call.indexOf(41);
            int csVar = call.indexOf(40);
            if ((csStop == -1) || (csVar == -1)) {
                Log2.error("Could not parse method");
                return null;
            }
            String varName = call.substring(csVar + 1, csStop);

            var = new VariableValue(varName);
        }


        if (var == null) {
            ColorListValue pc = new ColorListValue(null);

            var = pc.parseFunction("-color", call);
        }

        return var;
    }

    /**
     * Handles "var(" the same way as parseColorOrVar. Otherwise the whole text must be a float,
     * and a NumberFormatException is rethrown as DevsonException.
     */
    public static PaintValue parseNumberOrVar(String call)
            throws DevsonException {
        PaintValue var = null;


        if (call.startsWith("var(")) {
            int csStop = call.indexOf(41);
            int csVar = call.indexOf(40);
            if ((csStop == -1) || (csVar == -1)) {
                Log2.error("Could not parse method");
                return null;
            }
            String varName = call.substring(csVar + 1, csStop);

            var = new VariableValue(varName);
        }


        if (var == null) {
            try {
                float val = Float.parseFloat(call);
                var = new RawValue(Float.valueOf(val));
            } catch (NumberFormatException exc) {
                throw new DevsonException(exc);
            }
        }

        return var;
    }

    /**
     * This method is final, so AlphaValue and GradientValue inherit it. Their copy is a plain
     * ColorListValue built from Dimens.copyColors of the current value, without their arguments.
     */
    @Override
    public final PaintValue copy() {
        return new ColorListValue(
                Dimens.copyColors(this.value)
        );
    }

    @Override
    public PaintValue parseFunction(String method, String call)
            throws DevsonException {
        // Accepts only method names that end in "-color" or are exactly "color"; any other name
        // returns null.
        if ((!method.endsWith("-color")) &&
                (!method.equals("color"))) return null;
        // Depth 0 with a space separator splits only at top-level spaces, so the spaces inside
        // rgb(...) stay within one entry.
        ArrayList parts = splitArgs(call, 0, ' ');
        if (parts == null) return null;

        Color[] clr = new Color[parts.size()];
        for (int i = 0; i < parts.size(); i++) {
            Color c;
            String part = ((String) parts.get(i));

            try {
                if (part.startsWith("#")) {
                    // The hex digits are parsed as a long so that eight digits fit, then cast to
                    // int, which keeps the low 32 bits. A part longer than 7 characters, such as
                    // '#' with eight hex digits, goes to fromRgbaInt; '#' with six digits goes to
                    // fromArgbInt.
                    int rv = (int) Long.parseLong(part.substring(1).trim(), 16);


                    if (part.length() > 7) {
                        c = Color.fromRgbaInt(rv);
                    } else c = Color.fromArgbInt(rv);
                } else {
                    if ((part.startsWith("rgb(")) ||
                            (part.startsWith("rgba("))) {
                        float[] cv = parseFloats(part);
                        if (cv.length == 4) {
                            // With four numbers, the fourth is a fraction scaled to 0-255:
                            // rgba(255, 128, 0, 0.5) gives a = 128, r = 255, gr = 128, bl = 0. The
                            // colour channels are truncated rather than rounded.
                            int a = Math.round(cv[3] * 255.0F);
                            int r = (int) cv[0];
                            int gr = (int) cv[1];
                            int bl = (int) cv[2];

                            c = Color.fromRgbaComponents(a, r, gr, bl);
                        } else if (cv.length == 3) {
                            int r = (int) cv[0];
                            int gr = (int) cv[1];
                            int bl = (int) cv[2];
                            c = Color.fromRgb(r, gr, bl);
                        } else {
                            // Any other count reaches Integer.parseInt on the whole part, and its
                            // NumberFormatException is rethrown below as DevsonException.
                            int rv = Integer.parseInt(part);
                            // swap red and blue, keep alpha and green
                            int pb = ((rv & 0xFF) << 16 |
                                    rv & 0xFF000000 |
                                    rv & 0xFF00);

                            int bb = (rv >> 16 & 0xFF);

                            int abgr = pb | bb;


                            c = new Color();
                            c.abgrValue = abgr;
                        }
                    } else {
                        // A part that is neither hex nor rgb( is read as a signed decimal int.
                        int rv = Integer.parseInt(part);
                        // swap red and blue, keep alpha and green
                        int pb = ((rv & 0xFF) << 16 |
                                rv & 0xFF000000 |
                                rv & 0xFF00);

                        // Example: rv = 0x80112233 gives pb = 0x80332200 and bb = 0x11, so abgr =
                        // 0x80332211. The mask after the shift drops the sign bits that a negative
                        // rv shifts in.
                        int bb = (rv >> 16 & 0xFF);

                        int abgr = pb | bb;


                        c = new Color();
                        c.abgrValue = abgr;
                    }
                }
            } catch (NumberFormatException exc) {
                throw new DevsonException("Don't know how to parse color: " + part + ' ' + exc.getMessage());
            }


            clr[i] = c;
        }


        return new ColorListValue(clr);
    }

    @Override
    public String toCssString() {
        String out = "";

        // A list of more than one colour is marked with a "Gradient" line, but only the first
        // colour is printed after it.
        if (this.value.length > 1) {
            out = out + "Gradient\n";
        }
        Color clr = this.value[0];

        // Translucent colours print as rgb with four values, the alpha given as a fraction. Opaque
        // colours print as '#' followed by the three channel bytes from toHexSpaced, with spaces
        // removed and in lower case.
        if (clr.alpha() != 255) {
            float al = clr.alpha() / 255.0F;
            String as = SerialHelper.formatFixed(al,
                    2, false);


            out = out + "rgb(" + clr.red() + ","
                    + clr.green() + ","
                    + clr.blue() + ","
                    + as
                    + ")";
        } else {
            byte[] barr = {
                    (byte) clr.red(),
                    (byte) clr.green(),
                    (byte) clr.blue()
            };

            out = out + '#' + StringUtils.toHexSpaced(barr, 3).replace(" ", "").toLowerCase();
        }
        return out;
    }

    @Override
    public void resolve(Stylesheet css)
            throws DevsonException {
    }

    @Override
    public boolean equals(Object value) {
        if (!(value instanceof ColorListValue)) return false;
        ColorListValue pc = (ColorListValue) value;
        if (this.value.length != pc.value.length) return false;
        for (int i = 0; i < this.value.length; i++) {
            if (this.value[i].abgrValue != pc.value[i].abgrValue) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void write(Writer w)
            throws IOException {
        // Entries are joined by single spaces, the separator parseFunction splits on. They use the
        // hex form and the four-value rgb form, both of which parseFunction accepts.
        for (int i = 0; i < this.value.length; i++) {
            Color clr = this.value[i];

            if (i > 0) w.write(" ");
            if (clr.alpha() != 255) {
                float al = clr.alpha() / 255.0F;
                String as = SerialHelper.formatFixed(al,
                        2, false);


                w.write("rgb(" + clr.red() + ", " + clr.green() + ", " + clr.blue() + ", " + as + ")");
            } else {
                byte[] barr = {
                        (byte) clr.red(),
                        (byte) clr.green(),
                        (byte) clr.blue()
                };

                String s = '#' + StringUtils.toHexSpaced(barr, 3).replace(" ", "").toLowerCase();

                w.write(s);
            }
        }
    }
}
