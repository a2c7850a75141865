/*
 * Holds one parsed paint value in a public field and provides the text splitting that the paint
 * parsers share. splitArgs cuts a call string into arguments at a chosen parenthesis depth, and
 * parseFloats uses it to read the numbers inside one call. Subclasses store their computed result
 * in value, which the final getValue returns. By default they also get an empty argument list and
 * a setArg that ignores its input.
 */
package blob.paint;

import blob.devson.DevsonException;
import blob.layer.Log2;
import blob.e4.Pair2;

import java.util.ArrayList;

public abstract class AbstractValue<T>
        implements PaintValue {
    public T value;

    /**
     * Walks the string once and counts parentheses in dep. At the target depth, each sep ends an
     * argument, and a ')' that drops below that depth ends the last one. At depth 0, the text
     * after the last split is added once the loop ends. After a split, characters below '!' are
     * skipped before the next argument starts. Example: "rgb(1, 2, 3)" at depth 1 with ',' gives
     * "1", "2" and "3". Unbalanced parentheses log an error and return null.
     */
    public static ArrayList splitArgs(String data, int depth, char sep) {
        ArrayList out = new ArrayList();
        int start = 0;

        int dep = 0;
        State mode = State.DATA;
        for (int index = 0; index < data.length(); index++) {
            char ch = data.charAt(index);
            boolean newArg = false;
            switch (mode)
            {
                case SPACE:

                    if (ch >= '!') {
                        mode = State.DATA;
                        start = index;
                    }
                    break;
                case DATA:
                    if (ch == '(') {
                        dep++;
                        if (dep == depth) {
                            newArg = true;
                        }
                    } else if (ch == ')') {
                        dep--;
                        if (dep == depth - 1) {
                            String s = data.substring(start, index);
                            out.add(s);
                        }
                    } else if ((ch == sep) &&
                            (dep == depth)) {
                        newArg = true;
                        String s = data.substring(start, index);
                        out.add(s);
                    }

                    break;
            }
            if (newArg) {
                mode = State.SPACE;
            }
        }

        if (depth == 0) {
            String s = data.substring(start);
            out.add(s);
        }

        if (dep != 0) {
            Log2.error("Could not parse arguments");
            return null;
        }
        return out;
    }

    /**
     * Reads the numbers inside the outermost parentheses, so "rgba(255, 0, 0, 0.5)" gives {255, 0,
     * 0, 0.5}. Each part is trimmed first, and a bad number becomes a DevsonException that names
     * the part.
     */
    public static float[] parseFloats(String str)
            throws DevsonException {
        ArrayList parts = splitArgs(str, 1, ',');
        float[] out = new float[parts.size()];

        for (int i = 0; i < out.length; i++) {
            String part = (String) parts.get(i);
            part = part.trim();
            try {
                out[i] = Float.parseFloat(part);
            } catch (NumberFormatException nf) {
                throw new DevsonException("Could not parse number: " + part + ' ' + nf.getMessage());
            }
        }

        return out;
    }


    @Override
    public Pair2<String, PaintValue>[] getArgs() {
        return new Pair2[0];
    }

    @Override
    public void setArg(int index, PaintValue value) {
    }

    @Override
    public final T getValue() {
        return this.value;
    }

    public AbstractValue(T value0) {
        this.value = value0;
    }

    static enum State {
        SPACE, DATA;
    }
}
