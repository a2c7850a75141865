package blob.values;

import blob.model.ExpandVisitor;
import blob.model.RootNode;
import blob.netconstraints.ResultCallback;

/**
 * Hears of matchers dropped from a RootNode's pending list (the root builds it with kind 6) and
 * locks again the nodes that the matcher had unlocked, the reverse of DeferredAction's kind 4.
 */
public final class ValueSetter implements ResultCallback {
    public final int kind;
    public final Object target;

    public ValueSetter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        RootNode root = (RootNode) target;
        RootNode.Matcher matcher = (RootNode.Matcher) value;
        if (matcher instanceof RootNode.PrefixMatcher) {
            RootNode.attachVisitor(root, matcher.key, root.observers, true);
        } else {
            root.addVisitor(new ExpandVisitor(matcher));
        }
    }
}
