/*
 * Converts between a one-key object naming the chosen alternative and a single element, picking
 * the alternative by key when building and by tag when reading. Branches are registered through
 * addBranch, and prepare must run before matching so that untagged nested choices are lifted into
 * this rule's own branch list. If the choice itself carries a tag (range.kind other than -1), the
 * chosen element is wrapped in a labelled sequence with that header and unwrapped again on
 * reading.
 */
package blob.selector;

import blob.ber.Element;
import blob.ber.ElementDecoder;
import blob.ber.SequenceElement;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ChoiceRule extends Rule {
    /**
     * Set by addBranch once any branch carries its own tag; such a choice neither flattens its own
     * branches in prepare nor gets flattened into a parent choice.
     */
    public boolean hasRange = false;
    /**
     * Set at the start of prepare, so a second call returns at once, including one reached through
     * a cycle of nested rules.
     */
    public boolean resolved = false;

    public final Element buildNode(DevsonValue value, ElementDecoder extDecoder, boolean main) throws DevsonException {
        // The input must hold exactly one object; the first of its keys that resolves to a branch
        // decides the result, so with several keys the map's iteration order picks which one is
        // used.
        if (value.values.size() != 1) {
            throw new DevsonException();
        }
        for (Map.Entry e : value.getObject(0).getMap().entrySet()) {
            // findEntries returns the path from this rule down through nested choices, so the last
            // element is the branch that owns the key; e.g. key "x" found in a nested choice under
            // branch "c" gives [c, x], and x is used.
            List entries = findEntries((String) e.getKey());
            if (!entries.isEmpty()) {
                Branch entry = (Branch) entries.get(entries.size() - 1);
                Rule rule = entry.rule;
                Range range = entry.range;
                String key = entry.key;
                // Passes false so the branch rule does no wrapping of its own; the wrapping
                // decision is made below.
                Element node = rule.buildNode((DevsonValue) e.getValue(), extDecoder, false);
                Range r = this.range;
                if (r.kind != -1) {
                    SequenceElement root = new SequenceElement();
                    root.label = key;
                    root.applyRawHeader(r);
                    root.children.add(node);
                    return root;
                }
                node.label = key;
                if (range != null) {
                    // When main is set the branch tag is explicit: a new sequence carries the tag
                    // and the node keeps its own tag inside it. Otherwise the branch tag
                    // overwrites the node's class and number (implicit tagging).
                    if (main) {
                        SequenceElement root2 = new SequenceElement();
                        root2.tagClass = range.kind;
                        root2.tagNumber = range.value;
                        root2.children.add(node);
                        return root2;
                    }
                    node.tagClass = range.kind;
                    node.tagNumber = range.value;
                }
                return node;
            }
        }
        throw new DevsonException();
    }

    public final boolean matches(Element node) {
        // A tagged choice is matched by its own tag; an untagged one matches whenever any branch
        // does.
        if (this.range.kind != -1) {
            return super.matches(node);
        }
        ArrayList children = this.children;
        int size = children.size();
        for (int i = 0; i < size; i++) {
            if (((Branch) children.get(i)).matches(node)) {
                return true;
            }
        }
        return false;
    }

    public final void prepare() {
        if (this.hasRange || this.resolved) {
            return;
        }
        this.resolved = true;
        ArrayList children = this.children;
        Iterator it = children.iterator();
        ArrayList extra = new ArrayList();
        // Nested choices without tagged branches are flattened into this one
        while (it.hasNext()) {
            Branch entry = (Branch) it.next();
            // Each branch rule is prepared first, so a nested choice is already flattened before
            // its branches are copied up.
            entry.rule.prepare();
            Rule rule = entry.rule;
            if (!(rule instanceof ChoiceRule)) {
                continue;
            } else {
                ChoiceRule choiceRule = (ChoiceRule) rule;
                if (!choiceRule.hasRange) {
                    // Lifted branches are collected separately and appended after the loop, so
                    // they end up after the remaining branches and the list is not grown while the
                    // iterator runs.
                    extra.addAll(choiceRule.children);
                    it.remove();
                }
            }
        }
        children.addAll(extra);
    }

    public final DevsonValue toValue(Element node) throws DevsonException {
        if (this.range.kind != -1) {
            node = node.onlyChild();
        }
        Branch entry = null;
        // A context-specific node (class 2) can be identified only by a branch tag; for other
        // classes a tagged branch is also accepted when its inner rule matches the node directly.
        if (node.tagClass == 2) {
            ArrayList children = this.children;
            int size = children.size();
            for (int i = 0; i < size; i++) {
                Branch branch = (Branch) children.get(i);
                if (branch.matches(node)) {
                    entry = branch;
                    break;
                }
            }
        } else {
            ArrayList children = this.children;
            int size2 = children.size();
            for (int i2 = 0; i2 < size2; i2++) {
                Branch branch2 = (Branch) children.get(i2);
                if (!branch2.matches(node)) {
                    if (!branch2.rule.matches(node)) {
                        continue;
                    }
                }
                entry = branch2;
                break;
            }
        }
        if (entry == null) {
            throw new DevsonException();
        }
        DevsonValue choice = entry.rule.toValue(node);
        if (node.label == null) {
            node.label = entry.key;
        }
        // The result is a one-entry object mapping the node label, or the branch key when the node
        // had none, to the branch value.
        DevsonObject dummy = new DevsonObject();
        dummy.putValues(choice, node.label);
        DevsonValue res = new DevsonValue();
        res.addValue(dummy);
        return res;
    }

    public final void addBranch(Branch entry) {
        // State 1 makes isActive false for every branch added here, so MapRule.buildEntry never
        // wraps choice branches explicitly; ChoiceRule.buildNode decides from its main argument
        // instead.
        entry.state = 1;
        this.children.add(entry);
        if (entry.range != null) {
            this.hasRange = true;
        }
    }
}
