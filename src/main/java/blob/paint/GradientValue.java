/*
 * Represents a gradient(color, intensity) call that expands one base colour into a four-entry list
 * fading to a darker shade. parseFunction reads the call text, resolve evaluates both arguments
 * against a stylesheet and computes value, and write prints the call back in the form
 * parseFunction reads. color and intensity are argument indices 0 and 1 for getArgs and setArg.
 */
package blob.paint;

import blob.devson.DevsonException;
import blob.gradient.HsvColor;
import blob.layer.Log2;
import blob.css.Stylesheet;
import blob.e4.Pair2;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import org.dranevik.data.paint.Color;

public final class GradientValue
        extends ColorListValue {

    public PaintValue color;

    public PaintValue intensity;

    public GradientValue(PaintValue paintValue, PaintValue colorValue) {
        super(null);
        this.color = paintValue;
        this.intensity = colorValue;
    }

    @Override
    public PaintValue parseFunction(String method, String call)
            throws DevsonException {
        // Only the call prefix decides; the method argument plays no part.
        if (call.startsWith("gradient(")) {
            ArrayList parts = splitArgs(call, 1, ',');
            if (parts != null && parts.size() == 2) {
                String colorString = (String) parts.get(0);
                String lString = (String) parts.get(1);

                PaintValue pv = parseColorOrVar(colorString);
                PaintValue cv = parseNumberOrVar(lString);


                return new GradientValue(pv, cv);
            }
            Log2.error("Requires 2 arguments: color and intensity");
            return null;
        }

        return null;
    }

    @Override
    public Pair2<String, PaintValue>[]

    getArgs() {
        return new Pair2[]{
                new Pair2("Color", this.color),
                new Pair2("Gradient Intensity", this.intensity)
        };
    }


    /**
     * Unlike write, this adds a label line. It prints both arguments' CSS forms side by side,
     * without the gradient(...) wrapper.
     */
    @Override
    public String toCssString() {
        String out = "Auto Gradient\n";
        out = out + this.color.toCssString() + ' ' + this.intensity.toCssString();
        return out;
    }

    @Override
    public void resolve(Stylesheet css)
            throws DevsonException {
        this.color.resolve(css);
        this.intensity.resolve(css);
        Object colorValue = this.color.getValue();
        // A colour that is not yet resolved leaves value unchanged. A resolved value that is not a
        // colour throws, while a non-numeric intensity only logs.
        if (colorValue == null) return;
        if (!(colorValue instanceof Color[])) throw new DevsonException("Value must be of type color " + colorValue);
        Object intensityValue = this.intensity.getValue();
        if (!(intensityValue instanceof float[])) {
            Log2.error("Value must be numeric ");
            return;
        }

        float amount = ((float[]) intensityValue)[0];
        Color[] baseColors = (Color[]) colorValue;
        // An empty colour list or zero intensity skips darkening and uses the base colours as they
        // are.
        if ((baseColors.length == 0) || (amount == 0.0F)) {
            this.value = baseColors;
            return;
        }

        Color baseColor = baseColors[0];


        HsvColor hsv = HsvColor.fromColor(baseColor);
        // Darkens by scaling the HSV value. For example, value 0.8 with amount 0.25 gives 0.6. Only the
        // first base colour is used.
        hsv.value *= 1.0F - amount;
        Color darkColor = hsv.toColor();

        // Entries 0 and 1 are the base colour and entries 2 and 3 the darkened one. Both slots of
        // each pair refer to the same Color object.
        Color[] gradientColors = new Color[4];
        gradientColors[0] = gradientColors[1] = baseColor;
        gradientColors[2] = gradientColors[3] = darkColor;


        this.value = gradientColors;
    }

    @Override
    public boolean equals(Object value) {
        if (!(value instanceof GradientValue)) return false;
        GradientValue pc = (GradientValue) value;
        return (this.color.equals(pc.color)) &&
                (this.intensity.equals(pc.intensity));
    }

    @Override
    public void write(Writer w)
            throws IOException {
        w.write("gradient(");
        this.color.write(w);
        w.write(", ");
        this.intensity.write(w);
        w.write(")");
    }

    @Override
    public void setArg(int index, PaintValue value) {
        // Any index other than 0 replaces the intensity argument.
        if (index == 0) this.color = value; else
            this.intensity = value;
    }
}
