/*
 * Bundles an owner, a context object, a payload object and an integer kind so that one instance
 * can act as a deferred callback for either an enable event or an int event. onEnable reads the
 * fields as a mix config panel, a colour consumer and a colour holder: it hands the held colours
 * to the consumer, refreshes the preview, then re-sends the panel's combined value while keeping
 * the property list's scroll position. onIntChanged switches on kind. Kind 0 connects a group and
 * source through a RoutingBase; any other kind sends an action target to the timeline that owns
 * the strip. The fields are untyped, so every path casts them and throws ClassCastException when
 * the constructor got objects of other types.
 */
package blob.routegrid;

import blob.util2.Action;
import blob.catalog.ChannelInfo;
import blob.actions.ActionDescriptor;
import blob.geom.Vec2;
import blob.listeners.EnableListener;
import blob.listeners.IntListener;
import blob.coloreditor.MixConfigPanel;
import blob.mixer14.GroupNode;
import blob.overlay.Releasable;
import blob.paint.ColorListValue;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.customization.ActionTimeline;
import blob.pref.ValueHolder;

import org.dranevik.data.paint.Color;

public final class RoutingAction implements IntListener, EnableListener {
    public final Releasable owner;
    public final Object context;
    public final Object payload;
    /**
     * Only onIntChanged looks at kind; onEnable ignores it and always uses the mix-config reading
     * of the fields.
     */
    public final int kind;

    public RoutingAction(final Releasable owner, final Object context, final Object payload, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public void onEnable(final boolean b) {
        final MixConfigPanel mixConfigPanel = (MixConfigPanel) this.owner;
        final Action.Consumer2 target = (Action.Consumer2) this.context;
        final ValueHolder colors = (ValueHolder) this.payload;
        // The held value must be a Color array, because the cast is unchecked until this point.
        target.accept(new ColorListValue((Color[]) colors.value));
        mixConfigPanel.refreshPreview();
        final GroupNode propertyList = mixConfigPanel.propertyList;
        // keep the list where it was while the value is reapplied
        final Vec2 scrollPosition = propertyList.list.content.getScrollPosition();
        final ValueHolder lrCombinedValue = mixConfigPanel.lrCombinedValue;
        // Passes the holder's current integer back through transfer with the panel, so the panel
        // is driven again by an unchanged value.
        lrCombinedValue.transfer((Integer) lrCombinedValue.value, mixConfigPanel, lrCombinedValue);
        propertyList.list.content.scrollToPosition(scrollPosition);
    }

    @Override
    public void onIntChanged(final int n) {
        switch (this.kind) {
            // Kind 0 is the one RoutingBase.bindLabel creates for its confirm button, with the
            // picked group as context and the picked source as payload.
            case 0: {
                final RoutingBase routingBase = (RoutingBase) this.owner;
                final SignalGroup<SignalSource> first = (SignalGroup<SignalSource>) this.context;
                final SignalSource second = (SignalSource) this.payload;
                routingBase.connect(first, second);
                return;
            }
            default: {
                final ActionTimeline.ActionStrip actionStrip = (ActionTimeline.ActionStrip) this.owner;
                final ChannelInfo channelInfo = (ChannelInfo) this.context;
                final ActionDescriptor actionDescriptor = (ActionDescriptor) this.payload;
                final ActionTimeline owner = actionStrip.owner;
                // Wraps the channel and descriptor into a target with a null third argument, and
                // hands it to the strip's owning timeline instead of the strip itself.
                final ActionTimeline.ActionTarget actionTarget = new ActionTimeline.ActionTarget(channelInfo, actionDescriptor, null);
                owner.onItemValue(-1, actionTarget);
                return;
            }
        }
    }
}
