/*
 * Represents a setAlpha(color, alpha) call whose colours are computed from its two arguments
 * instead of being stored literally. parseFunction builds one from call text. resolve evaluates
 * both arguments against a stylesheet and fills value with alpha-adjusted copies. write prints the
 * call back in the same form. mode holds the colour argument and alpha holds the number, and
 * getArgs and setArg address them as index 0 and index 1.
 */
package blob.paint;

import blob.devson.DevsonException;
import blob.layer.Log2;
import blob.css.Stylesheet;
import blob.e4.Pair2;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import org.dranevik.data.paint.Color;

public final class AlphaValue
        extends ColorListValue {

    public PaintValue alpha;

    public PaintValue mode;

    public AlphaValue(PaintValue paintValue, PaintValue colorValue) {
        super(null);
        this.mode = paintValue;
        this.alpha = colorValue;
    }

    @Override
    public PaintValue parseFunction(String method, String call)
            throws DevsonException {
        // The method name plays no part here; only the call prefix decides. Arguments are split at
        // the first parenthesis level, so a nested rgb(...) colour stays one argument.
        if (call.startsWith("setAlpha(")) {
            ArrayList parts = AbstractValue.splitArgs(call, 1, ',');
            if (parts != null && parts.size() == 2) {
                String colorString = (String) parts.get(0);
                String lString = (String) parts.get(1);

                PaintValue pv = ColorListValue.parseColorOrVar(colorString);
                PaintValue cv = ColorListValue.parseNumberOrVar(lString);


                return new AlphaValue(pv, cv);
            }
            Log2.error("Requires 2 arguments: color and new alpha");
            return null;
        }

        return null;
    }

    @Override
    public Pair2<String, PaintValue>[] getArgs() {
        return new Pair2[]{
                new Pair2("Color", this.mode),
                new Pair2("Alpha", this.alpha)
        };
    }

    @Override
    public void resolve(Stylesheet css)
            throws DevsonException {
        this.mode.resolve(css);
        this.alpha.resolve(css);

        Object colorValue = this.mode.getValue();
        // An unresolved colour leaves value as it was, which is null on a freshly parsed instance.
        if (colorValue == null) return;
        Object alphaValue = this.alpha.getValue();
        if (!(alphaValue instanceof float[])) {
            Log2.error("Value must be numeric");
            return;
        }
        float alphaFraction = ((float[]) alphaValue)[0];
        if (!(colorValue instanceof Color[]))
            throw new DevsonException("Value must be of type color " + colorValue);
        Color[] baseColors = (Color[]) colorValue;
        Color[] colors = new Color[baseColors.length];
        // Each base colour is copied before setAlpha, so the source colours keep their own alpha.
        // An alpha of 0.5 gives round(127.5) = 128.
        for (int i = 0; i < baseColors.length; i++) {
            Color copy = new Color();
            copy.abgrValue = baseColors[i].abgrValue;
            int alphaByte = Math.round(255.0F * alphaFraction);


            copy.setAlpha(alphaByte);
            colors[i] = copy;
        }

        this.value = colors;
    }

    @Override
    public boolean equals(Object value) {
        if (!(value instanceof AlphaValue)) return false;
        AlphaValue pc = (AlphaValue) value;
        return (this.mode.equals(pc.mode)) &&
                (this.alpha.equals(pc.alpha));
    }

    @Override
    public void write(Writer w)
            throws IOException {
        w.write("setAlpha(");
        this.mode.write(w);
        w.write(", ");
        this.alpha.write(w);
        w.write(")");
    }

    @Override
    public void setArg(int index, PaintValue value) {
        // Any index other than 0 replaces the alpha argument.
        if (index == 0) this.mode = value; else
            this.alpha = value;
    }
}
