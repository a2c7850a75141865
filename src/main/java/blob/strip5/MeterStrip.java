/*
 * A colored source strip with a peak meter at its right edge and a second text label under the
 * name. computePadding reserves the meter's width, updateLayout puts the meter into that space,
 * and layoutLabel splits the rest between the name and the lower label. bindItem routes bound
 * options to bindTrackData, which wires color, name and a meter feed from the track. Other options
 * hide the meter and bind only color and name.
 */
package blob.strip5;

import blob.send.ChannelSend;
import blob.f0.Dimens;
import blob.meter4.PeakMeter;
import blob.geom.FloatBounds;
import blob.pref.DefaultingValue;
import blob.mixer19.ParameterOption;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;

public final class MeterStrip extends SourceStrip {
    public final PeakMeter meterView;
    public final TextLabel labelView = new TextLabel(this.context, "", 0, 0);


    public MeterStrip(MixerBase mixer, ActivityNavigator context) {
        super(context, "");
        this.meterView = new PeakMeter(mixer, context);
        this.position.x = Dimens.margin * 1.2f;
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
        // Meter width is a tenth of the strip, capped: a strip 300 wide with a cap of 20 gives 20,
        // placed flush right inside the padding.
        float meterWidth = Math.min(this.boundsWidth * 0.1f, Dimens.maxMeterWidth);
        // Uses the superclass padding, which lacks the meter reservation, so the meter lands
        // inside the reserved column rather than to the left of it.
        FloatBounds resizedPadding = super.computePadding();
        resizedPadding.add(this.padding);
        this.meterView.setBounds(((this.boundsX + this.boundsWidth) - meterWidth) - resizedPadding.right, this.boundsY + resizedPadding.top, meterWidth, (this.boundsHeight - resizedPadding.top) - resizedPadding.bottom);
    }

    @Override
    public FloatBounds computePadding() {
        float meterWidth = Math.min(this.boundsWidth * 0.1f, Dimens.maxMeterWidth);
        FloatBounds resizedPadding = super.computePadding();
        // Reserve room for the meter on the right
        resizedPadding.right += meterWidth;
        return resizedPadding;
    }

    @Override
    public void layoutLabel() {
        FloatBounds paddedSize = computePadding();
        paddedSize.add(this.padding);
        // With the lower label shown, the name gets the top h and the label the bottom h: height
        // 60 and labelRowHeight 24 give h = 24 and a label starting 36 below the top.
        float h = this.labelView.visible ? Math.min(this.boundsHeight * 0.5f, Dimens.labelRowHeight) : this.boundsHeight;
        float dx = paddedSize.left;
        float dy = paddedSize.top;
        float dw = (this.boundsWidth - dx) - paddedSize.right;
        float dh = (h - dy) - paddedSize.bottom;
        Widget w = this.textLabel;
        w.setBounds(this.boundsX + dx, this.boundsY + dy, dw, dh);
        TextLabel label = this.labelView;
        if (label.visible) {
            label.setBounds(w.boundsX, (this.boundsY + this.boundsHeight) - h, w.boundsWidth, h);
        }
    }

    public final void bindTrackData(ProcessorModule track) {
        bindIndex(track.settings.color);
        String text = track.settings.nameModel.get();
        // The lower label gets the name once; only the main label follows later changes to
        // nameModel.
        this.labelView.setText(text);
        this.textLabel.setTextSource(track.settings.nameModel);
        ChannelSend send = track.owner.createPrimaryView(track);
        this.meterView.setSource(send);
        this.meterView.visible = true;
    }

    public final void bindItem(ParameterOption f) {
        // Bound options are cast to ProcessorModule and treated as tracks.
        if (f.isBound()) {
            bindTrackData((ProcessorModule) f);
            return;
        }
        this.meterView.visible = false;
        bindIndex(f.valueParameter());
        final DefaultingValue nameModel = f.getName();
        this.textLabel.setTextSource(new DefaultingValue.ValueListener<>(nameModel));
    }

    @Override
    public void getRoot() {
        super.getRoot();
        this.labelView.getRoot();
    }

    @Override
    public void disposeAll() {
        super.disposeAll();
        this.labelView.disposeAll();
    }

    @Override
    public void render(BatchRenderer g, float a) {
        if (!this.visible) {
            return;
        }
        super.render(g, a);
        this.labelView.render(g, a);
        this.meterView.render(g, a);
    }
}
