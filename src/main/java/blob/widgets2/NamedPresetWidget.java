/*
 * Defines a layout element whose control draws a diagram of the processor module produced by the
 * bound parameter. NamedPresetHolder disposes the diagram and rebinds it to a freshly created
 * module on every value change. It hides the control while a bound parameter is inactive or yields
 * no module. startLoad hangs a callback on the base class's loader and returns that same loader.
 */
package blob.widgets2;

import blob.queue.Deferred;
import blob.queue.ValueCallback;
import blob.stripitems.DiagramItem;
import blob.mixer9.Element;
import blob.mixer9.PanelControl;
import blob.geom.Vec2;
import blob.labels2.ItemLabels;
import blob.screen.ActivityNavigator;
import blob.module.ProcessorModule;
import blob.param3.AbstractParameter;
import blob.f0.Dimens;
import blob.ui3.Widget;

public final class NamedPresetWidget extends Element 
{
    public NamedPresetWidget(ItemLabels labels)
    {
        super(labels);
    }
    
    @Override
    public final PanelControl<?, ?> createWidget(ActivityNavigator navigator,
                                                 boolean createSettings, Object context)
    {
        DiagramItem.DiagramItemState widget = new DiagramItem.DiagramItemState(navigator);
        return new NamedPresetHolder(navigator, this, widget);
    }

    @Override
    public final Vec2[] getHandlePositions() {
        return new Vec2[]{new Vec2(50*Dimens.scale, 50*Dimens.scale)};
    }
    
    
    public static final class NamedPresetHolder 
            extends PanelControl<DiagramItem.DiagramItemState, NamedPresetWidget>
    {
        public NamedPresetHolder(ActivityNavigator navigator, Element element,
                Widget widget)
        {
            // The casts narrow the general element and widget to the types createWidget passes;
            // any other types throw ClassCastException.
            super(navigator, (NamedPresetWidget) element, (DiagramItem.DiagramItemState) widget);
        }
        
        @Override
        public final void onValueChanged(Object value, int key, boolean change)
        {
            // Runs on every call whatever the change flag says, and disposes before checking, so a
            // null module leaves the diagram disposed and unbound.
            this.delegate.dispose();
            // parameter is dereferenced without a null check, so this path needs a bound
            // parameter.
            ProcessorModule state = this.parameter.createSignal();
            if (state == null)
            {
                return;
            }
            
            DiagramItem.DiagramItemState diagram 
                    = this.delegate;
            diagram.bindState(state);
        }
        
        @Override
        public final Deferred<Void> startLoad()
        {
            Deferred<Void> loader = super.startLoad();
            loader.addListener(new ValueCallback(5, this));
            return loader;
        }
        
        @Override
        public final boolean isVisibleNow()
        {
            if (!super.isVisibleNow())
            {
                return false;
            }

            AbstractParameter surface = this.parameter;
            // An unbound parameter leaves the control visible.
            if (surface == null)
            {
                return true;
            }

            if (!surface.active)
            {
                return false;
            }

            // Each visibility check calls createSignal and keeps the result only to test it for
            // null.
            final ProcessorModule signal = surface.createSignal();
            if (!(signal != null))
            {
                return false;
            }

            return true;
        }

    }
}
