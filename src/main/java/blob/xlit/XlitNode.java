package blob.xlit;

import blob.bytes.LittleEndianBuffer;
import blob.importing.ImportSpec;

import java.util.List;

/** Node of a declaration tree: a group or a value field. */
public abstract class XlitNode {

    public String name;

    /** Number of elements. */
    public int count = 1;

    /** Index of this node among its parent's children. */
    public int offset;

    /** Size of one element's values. */
    public int size;

    /** Size of this node's declaration, including its subtree. */
    public abstract int computeSpan();

    /** Children in declaration order; null for a field. */
    public abstract List<XlitNode> getChildren();

    /** Size of one element's values. */
    public abstract int computeSize();

    /** Writes this node's declaration. */
    public abstract void write(LittleEndianBuffer sink);

    /** Child with the given name, or null. */
    public abstract XlitNode findChild(String name);

    /** Node addressed by the ids of spec from depth on; null when ids are left at a leaf. */
    public XlitNode resolvePath(ImportSpec spec, int depth) {
        return depth >= spec.ids.length ? this : null;
    }
}
