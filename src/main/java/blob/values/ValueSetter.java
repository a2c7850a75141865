package blob.values;

import blob.macro.MacroController;
import blob.model.ExpandVisitor;
import blob.model.RootNode;
import blob.netconstraints.ResultCallback;

/**
 * Kind 1 writes a macro's "fire on/off" value to the MacroController (MacroControl mode 0). Any
 * other kind hears of matchers dropped from a RootNode's pending list (the root builds it with
 * kind 6) and locks again the nodes that the matcher had unlocked, the reverse of DeferredAction's
 * kind 4.
 */
public final class ValueSetter implements ResultCallback, blob.util2.Action.Consumer2 {
    public final int kind;
    public final Object target;

    public ValueSetter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        if (kind == 1) {
            // Fire on/off: true enables the macro and false disables it, as the fire on (mode 1)
            // and fire off (mode 2) handlers do for one direction each.
            ((MacroController) target).setEnabled((Boolean) value);
            return;
        }
        if (kind == 3) {
            // The settings screen's Midi capture toggle; MIDI ports opened while it is set dump.
            blob.mididump.MidiDumpLogger.dumpEnabled = (Boolean) value;
            return;
        }
        RootNode root = (RootNode) target;
        RootNode.Matcher matcher = (RootNode.Matcher) value;
        if (matcher instanceof RootNode.PrefixMatcher) {
            RootNode.attachVisitor(root, matcher.key, root.observers, true);
        } else {
            root.addVisitor(new ExpandVisitor(matcher));
        }
    }
}
