/*
 * Base of the rule tree that converts between Devson values and encoded elements; each rule holds
 * keyed branches to child rules plus an optional tag. setRoot spreads the owning SequenceRule
 * through the tree, and that root's exclusive flag decides whether default-state branches are
 * encoded explicitly. findEntries walks nested choices so a key can be resolved through them.
 */
package blob.selector;

import blob.ber.Element;
import blob.ber.ElementDecoder;
import blob.devson.DevsonException;
import blob.devson.DevsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Rule {
    public String key;
    public SequenceRule root;
    public final Range range = new Range();
    public final ArrayList children = new ArrayList();

    public Element buildNode(DevsonValue v, ElementDecoder decoder, boolean wrap) throws DevsonException {
        // Default for rules that do not encode; callers receive null.
        return null;
    }

    public final List findEntries(String key) {
        ArrayList res = new ArrayList();
        ArrayList children = this.children;
        int size = children.size();
        for (int i = 0; i < size; i++) {
            Branch entry = (Branch) children.get(i);
            // Branches are checked in order, each by its own key before any nested choice, so a
            // nested match under an earlier branch wins over a direct key on a later one.
            if (entry.key.equals(key)) {
                return Collections.singletonList(entry);
            }
            Rule rule = entry.rule;
            if (!(rule instanceof ChoiceRule)) {
                continue;
            } else {
                List selectedEntries = rule.findEntries(key);
                if (!selectedEntries.isEmpty()) {
                    // The path lists the choice branch first and the matched leaf last, e.g. [c,
                    // x].
                    res.add(entry);
                    res.addAll(selectedEntries);
                    return res;
                }
            }
        }
        return res;
    }

    public boolean matches(Element node) {
        return this.range.kind == node.tagClass && this.range.value == node.tagNumber;
    }

    public void prepare() {
        ArrayList children = this.children;
        int size = children.size();
        for (int i = 0; i < size; i++) {
            ((Branch) children.get(i)).rule.prepare();
        }
    }

    public final void setRoot(SequenceRule rule) {
        // The root is set only once and before recursing, so shared or cyclic subtrees stop the
        // walk and an existing root is never replaced.
        if (this.root == null) {
            this.root = rule;
            ArrayList children = this.children;
            int size = children.size();
            for (int i = 0; i < size; i++) {
                ((Branch) children.get(i)).rule.setRoot(rule);
            }
        }
    }

    public abstract DevsonValue toValue(Element element) throws DevsonException;

    public final void addChild(Branch branch) {
        this.children.add(branch);
        SequenceRule root = this.root;
        // Branches added after setRoot receive the root here; those added earlier got it during
        // setRoot.
        if (root != null) {
            branch.rule.setRoot(root);
        }
    }

    public static final class Branch {
        public final String key;
        public final Rule rule;
        /**
         * 0 defers to the root sequence's exclusive flag, 2 forces explicit wrapping, and any
         * other value turns it off.
         */
        public int state = 0;
        public Range range;

        public Branch(String key, Rule rule) {
            this.key = key;
            this.rule = rule;
        }

        // Context-specific tag (class 2) with the given number
        public Branch(String key, Rule rule, int range) {
            this.key = key;
            this.rule = rule;
            Range r = new Range();
            this.range = r;
            r.kind = 2;
            this.range.value = range;
        }

        public final boolean isActive() {
            int i = this.state;
            if (i == 0) {
                // Requires setRoot to have reached this rule; otherwise root is null here.
                return this.rule.root.exclusive;
            }
            return i == 2;
        }

        public final boolean matches(Element node) {
            Range range = this.range;
            if (range == null) {
                // Without its own tag the branch is recognised by whatever its rule accepts.
                return this.rule.matches(node);
            }
            return range.kind == node.tagClass && this.range.value == node.tagNumber;
        }
    }
}
