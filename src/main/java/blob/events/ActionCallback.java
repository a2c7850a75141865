/*
 * Implements one Consumer2 that picks one of three behaviours by kind, casting target, delegate
 * and the argument to the types that behaviour needs. Kind 0 broadcasts a screen to a
 * StackManager's listeners and then passes it to a next consumer. Kind 1 stores a paint value into
 * a style variable and the stylesheet's root rule, then makes the panel resolve again. Any other
 * kind sets a modulation source or recalls a preset, depending on the mixer's engine.
 */
package blob.events;

import blob.util2.Action;
import blob.effects11.MultiFxDevice;
import blob.presets7.CueHandler;
import blob.cue.PresetManager;
import blob.coloreditor.MixConfigPanel;
import blob.mixer10.MixerConsole;
import blob.mixsession.MixerBase;
import blob.orientation.AbstractScreen;
import blob.paint.PaintValue;
import blob.paint.VariableValue;
import blob.css.Stylesheet;

import java.io.IOException;

public final class ActionCallback implements Action.Consumer2 {
    public final int kind;
    public final Object target;
    public final Object delegate;

    public ActionCallback(int kind, Object target, Object delegate) {
        this.kind = kind;
        this.target = target;
        this.delegate = delegate;
    }

    @Override public final void accept(Object arg) {
        // Every kind other than 0 and 1 falls to the default branch, so a wrong kind shows up as a
        // ClassCastException there.
        switch (kind) {
            case 0: {
                StackManager<?> manager = (StackManager<?>) target;
                Action.Consumer2 next = (Action.Consumer2) delegate;
                AbstractScreen screen = (AbstractScreen) arg;
                // Listeners see the screen before the chained consumer does.
                manager.dispatchEvent(screen);
                next.accept(screen);
            } break;
            case 1: {
                MixConfigPanel panel = (MixConfigPanel) target;
                VariableValue rule = (VariableValue) delegate;
                PaintValue data = (PaintValue) arg;
                Stylesheet view = panel.resolver;
                rule.target = data;
                // If the stylesheet has no "root" rule, only the variable's target changes, but
                // the panel still resolves again.
                Stylesheet.Rule block = view.findRule("root");
                if (block != null) {
                    block.block.values.put(rule.name, data);
                }
                panel.resolveSource();
            } break;
            default: {
                MultiFxDevice base = (MultiFxDevice) target;
                MixerBase<?> mixer = (MixerConsole) delegate;
                Integer data = (Integer) arg;
                // On the default engine the value goes straight to the device's modulation source.
                // Otherwise a CueHandler stored under the PresetManager class key recalls it. If
                // no handler is stored, nothing happens.
                if (mixer.isDefaultEngine()) {
                    base.modSource.set(data, null);
                } else {
                    CueHandler b = (CueHandler) mixer.dataStore.get(
                            PresetManager.class);
                    if (b != null) {
                        try {
                            b.recallPreset(base.size, data);
                        } catch (IOException exc) {
                            // A failed recall is only printed, and the callback returns normally.
                            exc.printStackTrace();
                        }
                    }
                }
            } break;
        }
    }
}
