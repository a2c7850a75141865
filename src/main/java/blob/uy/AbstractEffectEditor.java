/*
 * The editor follows the processor module that its bound parameter's createSignal returns, and
 * redraws only when that module is a different instance. onValueChanged, which onActiveChanged
 * also calls, fetches the module and stores it in setting. It then calls the subclass's
 * applyChanges, records the widget's visibility in visible2 and calls updateVisibility.
 * isVisibleNow combines the superclass check, a non-null module and visible2. startLoad adds a
 * ConfigCallback to the superclass's load result.
 */
package blob.uy;

import blob.queue.Deferred;
import blob.mixsession.MixerBase;
import blob.mixersetup.ConfigCallback;
import blob.module.ProcessorModule;
import blob.mixer9.Element;
import blob.mixer9.PanelControl;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.param3.AbstractParameter;

/**
 * Panel control that edits the processor module of its bound parameter.
 */
public abstract class AbstractEffectEditor<T extends Widget> extends PanelControl<T, Element> {

    public final MixerBase<?> parameterSet;

    /**
     * module currently shown by this editor.
     */
    public ProcessorModule setting;

    /**
     * visibility of the widget after the last applied module.
     */
    public boolean visible2;

    /**
     * The mixer context is stored as given, and no method here reads it.
     */
    public AbstractEffectEditor(final ActivityNavigator navigator, final Element element, final T overlay, final MixerBase<?> parameterSet) {
        super(navigator, element, overlay);
        this.parameterSet = parameterSet;
    }

    @Override
    public final void onValueChanged(final Object callback, final int n, final boolean value) {
        // The module is fetched fresh on every call rather than cached, so a parameter that now
        // returns a different module is seen at once.
        final ProcessorModule target = parameter.createSignal();
        if (target == null) {
            // A null module clears setting and skips applyChanges, but updateVisibility still
            // runs, so isVisibleNow then reports false for a bound parameter.
            setting = null;
        } else {
            // Returning early here also skips updateVisibility, so repeating the same module
            // leaves visibility as it was.
            if (isCurrentSetting(target)) {
                return;
            }
            setting = target;
            delegate.getRoot();
            applyChanges();
            // visible2 is read after applyChanges so that it captures the widget state the
            // subclass left behind.
            visible2 = delegate.isVisible();
        }
        updateVisibility();
    }

    /**
     * Returns true if the given module is already set on this editor.
     */
    public boolean isCurrentSetting(final ProcessorModule target) {
        // This is reference equality: a different instance with equal contents still counts as new
        // and is applied again.
        return setting == target;
    }

    /**
     * When this runs, setting already holds the new non-null module.
     */
    public abstract void applyChanges();

    @Override
    public final void onTrigger() {
        // Nothing.
    }

    @Override
    public final Deferred<Void> startLoad() {
        final Deferred<Void> tw = super.startLoad();
        tw.addListener(new ConfigCallback(4, this));
        return tw;
    }

    @Override
    public final boolean isVisibleNow() {
        if (!super.isVisibleNow()) {
            return false;
        }
        final AbstractParameter parameter = this.parameter;
        // With no parameter bound, visibility follows the superclass check alone.
        if (parameter == null) {
            return true;
        }
        return parameter.createSignal() != null && visible2;
    }

    @Override
    public final void onActiveChanged(final boolean value) {
        // onValueChanged ignores its arguments, so these values do not matter; any change in
        // activity simply re-reads the module.
        onValueChanged(this, 0, false);
    }
}
