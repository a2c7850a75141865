/*
 * Base for nodes that show one effect for a channel. Each subclass supplies the effect through
 * createChannelNode, and createWidget wraps it in a ChannelNodeTask tied to the session that is
 * current in the app's mix service at that moment. Every node gets one main Channel action slot
 * from the constructor, and a default handle position that subclasses may override.
 */
package blob.channelnodes;

import blob.actions.ActionDescriptor;
import blob.uy.AbstractEffectEditor;
import blob.effects10.EffectBase;
import blob.geom.Vec2;
import blob.labels2.ItemLabels;
import blob.uihints.AndroidMeterView;
import blob.mixer9.Element;
import blob.mixer9.PanelControl;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.notify.MixService;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.ui3.Widget;

public abstract class ChannelNodeBase extends Element {

    public static final class ChannelNodeTask extends AbstractEffectEditor<EffectBase>
    {
        public ChannelNodeTask(ActivityNavigator host, Element element, EffectBase content, MixerBase mixer)
        {
            super(host, element, content, mixer);
        }

        @Override
        public final void applyChanges()
        {
            // Each apply forwards the editor's current setting and parameter set to the wrapped
            // effect's process method.
            delegate.process(setting, parameterSet);
        }
    }

    public ChannelNodeBase(ItemLabels labels)
    {
        super(labels);
        slots.add(new ActionDescriptor("main", "Channel", 1, new int[]{0}, new int[]{1}, false));
    }

    @Override
    public final PanelControl<?,?> createWidget(ActivityNavigator host, boolean editing, Object profile)
    {
        AndroidMeterView meterView = host.app;
        var screen = meterView.context;
        MixService service = meterView.config;
        // The subclass hook runs before the editor exists, and the editor's mixer is whatever
        // session is current at creation time; a later session switch does not reach an editor
        // built earlier.
        EffectBase node = createChannelNode(host, meterView);
        return new ChannelNodeTask(host, this, node, service.currentSession);
    }

    public abstract EffectBase createChannelNode(ActivityNavigator host, AndroidMeterView view);

    @Override
    public Vec2[] getHandlePositions()
    {
        return new Vec2[]{new Vec2(Dimens.cellWidth * 7, Dimens.cellHeight * 5)
        };
    }

}
