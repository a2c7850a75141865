/*
 * Draws one vertical line over the owning RTA view at the x position of a detected peak. Each
 * render reads the peak channel from peaks, asks the owner's current painter for that channel's
 * point, and draws a line Dimens.lineWidth wide across this widget's full height.
 */
package blob.rta3;

import blob.geom.Vec2;
import blob.meter2.PeakDetector;
import blob.render2.BatchRenderer;
import blob.slider.routing.RoutingMarker;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.ui3.Widget;

public final class PeakMarkerView extends Widget {
    public final float alpha;
    public RoutingMarker peaks;

    public final RtaView owner;

    public PeakMarkerView(ActivityNavigator context, RtaView rtaView) {
        super(context);
        this.owner = rtaView;
        // The owner's peak color is read once here, so later changes to owner.colors do not reach
        // this marker.
        this.alpha = rtaView.colors.green;
    }

    @Override
    public final void getRoot() {

    }

    @Override
    public final void render(BatchRenderer batch2, float parentAlpha) {
        RtaView.Painter painter = owner.painter;
        PeakDetector peakDetector = (PeakDetector) peaks;
        int peakChannel = peakDetector.peakChannel;
        Vec2 point = painter.getPoint(peakChannel);
        batch2.batch.colorBits = alpha;
        batch2.drawRegion(renderer, point.x, boundsY, Dimens.lineWidth, boundsHeight);
    }

    @Override
    public final void updateLayout() {

    }

    @Override
    public final boolean onPress(float stageX, float stageY, int button) {
        return false;
    }

    @Override
    public final void onDrag(float dx, float dy) {}

    @Override
    public final void onRelease(float posX, float posY, int buttonIndex) {}
}
