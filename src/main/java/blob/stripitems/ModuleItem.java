/*
 * Shows a channel view for a module's preamp route as a knob-strip item. createComponent builds
 * the ChannelView with the item's resolved settings and read-only state. On each update,
 * ModuleItemBinder asks the mixer for the route of port 0 of the module and records the module,
 * mixer and route on the view. It then listens for route changes and applies the current route at
 * once.
 */
package blob.stripitems;

import blob.values.ValueHolder;
import blob.upgrade.MigrationStep;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.panel2.ChannelView;
import blob.mixer19.ParameterBase;
import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.strip5.TrackActionRouter;
import blob.ui3.Widget;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripsConfig;
import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class ModuleItem extends KnobStripBase<ChannelView> {
    @Override
    public final ChsItemComponent<ChannelView> createComponent(ActivityNavigator context, MigrationStep registry, MixerBase<?> mixer, TrackActionRouter layer) {
        ChannelView view = new ChannelView(context);
        view.settings = resolvedSettings;
        // readOnly is copied to both lock fields, so a read-only item locks the view completely.
        view.locked2 = readOnly;
        view.locked = readOnly;
        return new ModuleItemBinder(view, this);
    }

    @Override
    public final int getHeaderSize() {
        return 20;
    }

    public ModuleItem(ChsItemConfig config, ChannelStripsConfig sldConfig) {
        super(config, sldConfig);
    }

    public static final class ModuleItemBinder extends ChsItemComponent<ChannelView> {
        @Override
        public final void onUpdate(ProcessorModule module, ParameterBase processorType, int newIndex, MixerBase<?> newStatus) {
            // A route is requested from the mixer on every update, so the view always tracks the
            // module it was last given.
            ValueHolder preamp = newStatus.createPortRoute(0, module);
            ChannelView view = this.config;
            view.source = module;
            view.sourceModel = newStatus;
            // The route is kept on the view as its binding, which lets the view remove its
            // listener again later.
            view.binding = preamp;
            ChannelView.SourceListener listener = view.listener;

            // The listener covers later route changes, and applySource pushes the current value
            // right away so the view is correct before any change.
            preamp.addListener(listener);
            PreampControl value = preamp.get();
            ChannelView.applySource(view, value);
        }

        public ModuleItemBinder(Widget view, ChsItemFactory itemWidget) {
            // The view is cast to ChannelView, so this binder only works with the views
            // createComponent makes.
            super((ChannelView) view, itemWidget);
        }
    }

}
