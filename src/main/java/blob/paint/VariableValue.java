/*
 * Stands for a stylesheet variable by name and forwards getValue to whatever declaration it is
 * bound to. resolve binds it by looking up the name in the stylesheet's root rule, and getValue
 * returns null while no target is bound.
 */
package blob.paint;

import blob.layer.Log2;
import blob.css.Stylesheet;
import blob.e4.Pair2;

import java.io.IOException;
import java.io.Writer;

public final class VariableValue
        implements PaintValue {
    public final String name;
    public PaintValue target;

    public VariableValue(String name) {
        this.name = name;
    }

    @Override
    public Object getValue() {
        if (this.target == null) {
            return null;
        }
        return this.target.getValue();
    }

    @Override
    public PaintValue copy() {
        VariableValue pc = new VariableValue(this.name);
        // The copy points at the same target object, not at a copy of it.
        pc.target = this.target;
        return pc;
    }

    @Override
    public PaintValue parseFunction(String method, String call) {
        if (!call.startsWith("var(")) {
            return null;
        }
        int csStop = call.indexOf(41);
        int csVar = call.indexOf(40);
        if ((csStop == -1) || (csVar == -1)) {
            Log2.error("Could not parse method");
            return null;
        }
        // Takes the text between the first '(' and the first ')', so "var(gap)" names gap.
        String varName = call.substring(csVar + 1, csStop);
        return new VariableValue(varName);
    }

    @Override
    public Pair2<String, PaintValue>[]

    getArgs() {
        return new Pair2[0];
    }


    @Override
    public void setArg(int index, PaintValue value) {
    }

    @Override
    public String toCssString() {
        // Returns the bare name, whereas write wraps it as var(name).
        return this.name;
    }

    @Override
    public void resolve(Stylesheet css) {
        Stylesheet.Rule rule = css.findRule("root");
        // Without a root rule, any previous target is kept.
        if (rule == null) return;
        this.target = rule.block.getDeclaration(this.name);
    }

    @Override
    public boolean equals(Object value) {
        if (!(value instanceof VariableValue)) return false;
        return ((VariableValue) value).name.equals(this.name);
    }

    @Override
    public void write(Writer w)
            throws IOException {
        w.write("var(");
        w.write(this.name);
        w.write(")");
    }
}
