/*
 * Drives a widget's colour from the element's "color" action slot, falling back to a fixed default
 * colour key. On load, startLoad either pushes the default or attaches the binding's listener to
 * the first action in that slot and fires it once. When that action's payload is a ProcessorModule
 * with a colour setting, a SelectionHandler feeds MixerColor keys back through ColorBinding. Every
 * colour key ends in accept, which passes it to the delegate widget. getRoot detaches the binding
 * before the superclass teardown, so no listener or handler is left attached.
 */
package blob.mixer9;

import blob.actions.ActionDescriptor;
import blob.queue.Deferred;
import blob.mixer6.MixerColor;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.param3.AbstractParameter;
import blob.param3.Listener;
import blob.screen.ActivityNavigator;
import blob.strip5.SelectionHandler;
import blob.strip5.ValueListener;
import blob.callback.StringCallback;
import blob.ui3.Widget;
import blob.util2.Action;

public class ColorElement<T extends Widget, C extends Element> extends PanelControl<T, C> implements Action.Consumer2<String> {

    public final ColorBinding binding;

    public ColorElement(ActivityNavigator context, C module, T surface, final String defaultColor) {
        super(context, module, surface);
        binding = new ColorBinding(defaultColor, this);

    }

    /**
     * Keys reach the widget only when the delegate implements StringCallback; for any other
     * delegate they are dropped without error.
     */
    @Override
    public void accept(String key) {
        T color = this.delegate;
        if (color instanceof StringCallback) {
            ((StringCallback) color).onString(key);
        }
    }

    @Override
    public Deferred<Void> startLoad() {
        ActionDescriptor action;
        ColorBinding binding = this.binding;
        // A missing slot and a slot with no actions are handled the same way, by using the default
        // colour.
        if ((action = module.findAction("color")) == null || action.actions.isEmpty()) {
            String key = binding.defaultValue;
            // An empty default sends nothing, so the widget keeps whatever colour it already had.
            if (!key.isEmpty()) binding.target.accept(key);
        } else {
            // Only the first action in the slot drives the colour; any further actions in it are
            // ignored.
            binding.action = action.actions.get(0);
            Listener listener = binding.listener;
            binding.action.addListener(listener);
            // Fires the listener once by hand so the widget gets a colour now rather than on the
            // first change.
            listener.onValueChanged(binding, 0, false);
        }
        return super.startLoad();
    }

    @Override
    public final void getRoot() {
        binding.detach();
        super.getRoot();
    }

    public static final class ColorBinding implements ValueListener {
        public SelectionHandler picker;
        public AbstractParameter action;

        public final String defaultValue;
        public final Action.Consumer2<String> target;


        public ColorBinding(String defaultValue, Action.Consumer2<String> target) {
            this.defaultValue = defaultValue;
            this.target = target;
        }

        public final Listener listener = new Listener() {
            @Override
            public final void onTrigger() {
            }

            @Override
            public final void onValueChanged(Object payload, int source, boolean display) {
                String defaultValue = ColorBinding.this.defaultValue;
                Action.Consumer2<String> target = ColorBinding.this.target;

                // Unbinds the previous handler so that, after the payload changes, a handler for
                // the old module no longer feeds the target.
                SelectionHandler picker = ColorBinding.this.picker;
                if (picker != null) picker.unbind();
                final Object effect = action.getPayload();
                // A payload that is null or not a ProcessorModule fails this test and falls back
                // to the default.
                if (!(effect instanceof ProcessorModule)) {
                    target.accept(defaultValue);
                    return;
                }
                Slot<Integer> source1 = ((ProcessorModule) effect).settings.color;
                if (source1 == null) target.accept(defaultValue);
                else (ColorBinding.this.picker = new SelectionHandler(source1, ColorBinding.this)).bind();
            }

            @Override
            public final void onActiveChanged(boolean active) {
                // Deactivation resets to the default; activation does nothing here and waits for a
                // value change.
                if (!active) target.accept(defaultValue);
            }
        };

        @Override
        public final void onValueChanged(MixerColor value) {
            target.accept(value.colorKey);
        }

        /**
         * Both fields are null-checked, so this can run whether or not startLoad ever bound an
         * action or a picker.
         */
        public final void detach() {
            AbstractParameter action = this.action;
            if (action != null) action.removeListener(listener);
            SelectionHandler picker = this.picker;
            if (picker != null) picker.unbind();
        }
    }
}
