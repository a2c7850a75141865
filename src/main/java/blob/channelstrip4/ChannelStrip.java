/*
 * Extends the base strip with a level route, a chevron meter and a peak meter panel. bindRoute
 * stores the route, subscribes the kind-0 callback to the route's balance slot and runs it once,
 * and getRoot removes that subscription again. updateLayout puts the panel in a right-hand column
 * min(10% of width, maxGap) wide, the same width computePadding reserves, and centres the meter in
 * the space that remains.
 */
package blob.channelstrip4;

import blob.f0.Dimens;
import blob.geom.FloatBounds;
import blob.meter4.PeakMeter;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;
import blob.render2.BatchRenderer;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.screen.ActivityNavigator;
import blob.tabs.ChevronShape;

public final class ChannelStrip extends ChannelStripBase {
    /**
     * Null until bindRoute runs; getRoot checks for that before unsubscribing.
     */
    public LevelSource route;
    public final ChevronShape meter = new ChevronShape(this.context);
    public final PeakMeter panel;
    public final ChannelCallback callback;

    public ChannelStrip(MixerBase mixer, GroupList groups, ActivityNavigator navigator) {
        super(navigator);
        this.meter.setState(1);
        this.panel = new PeakMeter(mixer, navigator);
        this.position.x = Dimens.labelSize * 1.2f;
        this.callback = new ChannelCallback(0, this, groups);
    }

    @Override
    public final void updateLayout() {
        super.updateLayout();
        // Example for a 200×100 strip: meter 30 wide and 25 tall, panel column min(20, maxGap)
        // wide.
        float meterHeight = this.boundsHeight * 0.25F;
        float halfMeterHeight = meterHeight * 0.5F;
        float min = Math.min(this.boundsWidth * 0.1F, Dimens.maxGap);
        float meterWidth = this.boundsWidth * 0.15F;
        // This uses the base class padding, not the override below, so the panel column is not
        // already counted in the right inset.
        FloatBounds insets = super.computePadding();
        insets.add(insets);
        // The peak meter panel sits at the right edge
        float panelX = this.boundsX + this.boundsWidth - min - insets.right;
        float y = this.boundsY;
        float top = insets.top;
        float panelHeight = this.boundsHeight - top - insets.bottom;
        this.panel.setBounds(panelX, y + top, min, panelHeight);
        // The meter is centred in the space left between the label insets and the panel
        float insetWidth = insets.left;
        float contentX = this.boundsX + insetWidth;
        // The meter centre is the midpoint of the width left after the left inset and the panel
        // column: boundsX 0, width 200, left inset 4 and column 20 give (200−4−20)/2+4−15 = 77;
        // height 100 gives y 37.5.
        float meterX = (this.boundsWidth - insetWidth - min) * 0.5F + contentX - meterWidth * 0.5F;
        float y2 = this.boundsY;
        float meterY = this.boundsHeight * 0.5F + y2 - halfMeterHeight;
        this.meter.setBounds(meterX, meterY, meterWidth, meterHeight);
    }

    @Override
    public final FloatBounds computePadding() {
        // Reserves the panel column on the right so the base label layout stays clear of it; this
        // formula has to match the one in updateLayout.
        float min = Math.min(this.boundsWidth * 0.1F, Dimens.maxGap);
        FloatBounds insets = super.computePadding();
        insets.right += min;
        return insets;
    }

    @Override
    public final void bindRoute(SignalSource source, SignalGroup<?> group, int index, MixerBase<?> mixer) {
        // Throws ClassCastException if the source is not a LevelSource.
        this.route = (LevelSource) source;
        this.textLabel.setText(source.getLabel());
        this.panel.setSource(source.routeRef);
        Slot balance = this.route.balance;
        ChannelCallback channelCallback = this.callback;
        balance.addListener(channelCallback);
        // One call with the current balance and a null sender sets the label and meter at once
        // instead of waiting for the first change.
        channelCallback.onValueChanged(this.route.balance.get(), null);
    }

    @Override
    public final void getRoot() {
        super.getRoot();
        this.panel.getClass();
        LevelSource current = this.route;
        if (current != null) {
            // Removes the same callback instance that bindRoute added.
            current.balance.removeListener(this.callback);
        }
    }

    @Override
    public final void disposeAll() {
        super.disposeAll();
        this.panel.disposeAll();
    }

    @Override
    public final void render(BatchRenderer renderer, float alpha) {
        super.render(renderer, alpha);
        this.meter.render(renderer, alpha);
        this.panel.render(renderer, alpha);
    }
}
