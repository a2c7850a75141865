/*
 * Defines the contract the paint values share. A value can parse a call string into a new value or
 * return null, expose and replace its arguments by index, and resolve against a Stylesheet. It
 * then reports the result through getValue and prints itself with write.
 */
package blob.paint;

import blob.devson.DevsonException;
import blob.css.Stylesheet;
import blob.e4.Pair2;

import java.io.IOException;
import java.io.Writer;

public abstract interface PaintValue {
    public abstract Object getValue();

    public abstract PaintValue copy();

    public abstract PaintValue parseFunction(String paramString1, String paramString2)
            throws DevsonException;

    public abstract Pair2<String, PaintValue>[] getArgs();

    public abstract String toCssString();

    public abstract void resolve(Stylesheet stylesheet)
            throws DevsonException;

    public abstract void write(Writer w)
            throws IOException;

    public abstract void setArg(int index, PaintValue arg);
}
