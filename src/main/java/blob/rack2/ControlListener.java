/*
 * Callback that serves one of two roles, chosen by kind. Kind 0 rebuilds a RackValueModule's
 * combined index when its mode property changes. Any other kind attaches or detaches a
 * LinkSrcBinder's route source. owner, first and second are cast differently for each kind, so the
 * constructor arguments must match the kind.
 */
package blob.rack2;

import blob.binding7.Callback;
import blob.session12.ChannelLinkSession;
import blob.eq3.EqParams;
import blob.eq3.LinkSrcBinder;
import blob.module.ProcessorModule;
import blob.property.NumberProperty;
import blob.routing13.RouteSelector;
import blob.pref.ValueHolder;

public final class ControlListener implements Callback {
    public final int kind;
    public final Object owner;
    public final Object first;
    public final Object second;

    public ControlListener(Object outerPanel, Object item, Object scrollModel, int kind) {
        this.kind = kind;
        this.owner = outerPanel;
        this.first = item;
        this.second = scrollModel;
    }

    @Override // blob.binding7.Callback
    public final void onValueChanged(Object page, Object args) {
        switch (this.kind) {
        case 0: {
            final RackValueModule self = (RackValueModule) this.owner;
            final ValueHolder typeProp = (NumberProperty) this.first;
            final ValueHolder homeProp = (NumberProperty) this.second;
            Integer pageIdx = (Integer) page;
            // Kind 0 acts only when args is null. Example: page 1 with a first value of 3 sends 5
            // to valueSignal; any other page sends the second value unchanged.
            if (args == null) {
                int index = pageIdx;
                final ValueHolder target = self.valueSignal;
                // Index 1 selects the upper range, shifted past the two lower entries
                if (index == 1) {
                    target.transfer(((Integer) typeProp.value).intValue() + 2, null, target);
                } else {
                    target.transfer((Integer) homeProp.value, null, target);
                }
            }
            break;
        }
        default: {
            final LinkSrcBinder self = (LinkSrcBinder) this.owner;
            final ChannelLinkSession panelModel = (ChannelLinkSession) this.first;
            final ProcessorModule currentItem = (ProcessorModule) this.second;
            boolean active = (Boolean) page;
            // Detaches from any previous source first, so the binder never listens to two sources.
            // It then listens to a new handle and applies its current route info at once.
            if (active) {
                RouteSelector existing = self.routeSource;
                if (existing != null) {
                    existing.removeListener(self);
                }
                final RouteSelector config = panelModel.createSettingsHandle(-1, currentItem);
                self.routeSource = config;
                config.addListener(self);
                self.applyRouteInfo(config.get());
            } else {
                // Detaching leaves routeSource set, and the three params are cleared to null.
                final EqParams params = self.params;
                RouteSelector existingSource = self.routeSource;
                if (existingSource != null) {
                    existingSource.removeListener(self);
                }
                params.labelParam.update(null, null);
                params.sourceLabelParam.update(null, null);
                params.modeParam.update(null, null);
            }
            break;
        }
        }
    }
}
