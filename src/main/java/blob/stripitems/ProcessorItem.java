/*
 * Base for strip items that wrap a configurable Element, whose settings persist in config.extra.
 * The item keeps a template element: onAttach loads it from the config, and onDetach saves its
 * state back unless a load is running. createComponent builds a separate element per component
 * from the same config and asks it for a PanelControl view. On update, ProcessorItemBinder points
 * every RecallChannel action in that element at the current module.
 */
package blob.stripitems;

import blob.actions.ActionDescriptor;
import blob.notify.AppComponents;
import blob.f0.Dimens;
import blob.upgrade.MigrationStep;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.catalog.ChannelInfo;
import blob.param3.AbstractParameter;
import blob.mixer9.Element;
import blob.mixer9.PanelControl;
import blob.mixer19.ParameterBase;
import blob.channel.RecallChannel;
import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.digico.ActionCallback;
import blob.strip5.TrackActionRouter;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public abstract class ProcessorItem<T extends Element> extends ChsItemFactory<PanelControl<?, ?>> {
    public final T element;
    public final AppComponents components;
    /**
     * True only while onAttach is loading, so the onDetach calls made during loading do not
     * rewrite config.extra.
     */
    public boolean updating = false;

    public static final class ProcessorItemBinder extends ChsItemComponent<PanelControl<?, ?>> {
        /**
         * Walks every action of each descriptor of root. RecallChannel actions receive the module
         * as route and are bound to it. Any other parameter is searched in the same way as a root
         * of its own, so nested recall actions at any depth are reached.
         */
        public static void bindRecursive(ChannelInfo root, ProcessorModule state) {
            for (ActionDescriptor descriptor : root.getActions()) {
                for (AbstractParameter action : descriptor.actions) {
                    if (!(action instanceof RecallChannel)) {
                        bindRecursive(action, state);
                        continue;
                    }
                    RecallChannel recall = (RecallChannel) action;
                    recall.route = state;
                    recall.bind(state);
                }
            }
        }

        @Override
        public final void update(ProcessorModule module, ParameterBase processorType, int newIndex, MixerBase<?> newStatus) {
            // The component stays disabled while rebinding. The deferred action posted to the
            // view's reload (loadAll) receives this binder.
            visible = false;
            // Binds the element of this component, not the item's template element.
            bindRecursive(processorRef, module);
            config.loadAll().addListener(new ActionCallback(4, this));
        }

        @Override
        public final void onUpdate(ProcessorModule module, ParameterBase processorType, int newIndex, MixerBase<?> newStatus) {

        }
        public final Element processorRef;

        public ProcessorItemBinder(PanelControl view, ProcessorItem itemWidget, Element component) {
            super(view, itemWidget);
            // Hidden from construction until the first update finishes rebinding.
            this.visible = false;
            processorRef = component;
        }
    }

    /**
     * Each call must return a new element; createComponent sets its host and loads the saved
     * settings into it.
     */
    public abstract Element createProcessor();

    @Override
    public final boolean isSeparator() {
        return true;
    }

    @Override
    public final ChsItemComponent<PanelControl<?, ?>> createComponent(ActivityNavigator context, MigrationStep converter, MixerBase<?> controller, TrackActionRouter scrollState) {
        // A fresh element per component keeps views from sharing state; it is loaded from the same
        // config.extra as the template.
        Element engine = createProcessor();
        engine.setHost(components);
        engine.load(config.extra, components.getActionSource());
        PanelControl<?, ?> view = (PanelControl<?, ?>) engine.createView(context, false, null);
        return new ProcessorItemBinder(view, this, engine);
    }

    @Override
    public final float getItemHeight() {
        return Dimens.panelHeight;
    }

    public ProcessorItem(ChsItemConfig config, AppComponents state, T definition) {
        super(config);
        element = definition;
        this.components = state;
        // The template gets no margin, its host, and an outputSlots array of {5} on every action
        // descriptor.
        definition.margin = 0;
        definition.setHost(state);
        for (ActionDescriptor descriptor : definition.getActions()) {
            descriptor.outputSlots = new int[]{5};
        }
    }

    @Override
    public final String getHelpText() {
        return element.descriptor.key;
    }

    /**
     * Looks up id first against the element's own key, then against each action parameter one
     * level deep; unlike bindRecursive it does not descend further. It returns null when nothing
     * matches, and the first match wins on duplicate keys.
     */
    @Override
    public final ChannelInfo createValueDisplay(String id) {
        T proc = element;
        if (proc.descriptor.key.equals(id))
            return proc;
        for (ActionDescriptor descriptor : proc.getActions()) {
            for (AbstractParameter param : descriptor.actions) {
                if (param.key.equals(id)) {
                    return param;
                }
            }
        }
        return null;
    }

    @Override
    public final void onAttach() {
        updating = true;
        element.load(config.extra, components.getActionSource());
        updating = false;
    }

    @Override
    public final void onDetach() {
        if (updating)
            return;
        // The map is cleared before putAll, so keys the element no longer saves do not linger in
        // the config.
        config.extra.getMap().clear();
        config.extra.putAll(element.saveState());
    }
}
