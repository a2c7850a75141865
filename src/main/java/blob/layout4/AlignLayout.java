/*
 * Places one overlay inside the given bounds at its own size, capped to the bounds. The child is
 * centred vertically, and horizontally it is centred, left-aligned or right-aligned by alignMode.
 */
package blob.layout4;

import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.overlay.Overlay;

public final class AlignLayout extends LayoutBox {

    public Overlay child;
    @Align
    public int alignMode=0;
    @Stretch
    public int expandMode=0;

    public AlignLayout(Overlay conf) {
        super();
        this.child=conf;
    }

    public AlignLayout(){
        super();
    }

    @Override
    public final void setBounds(float aa, float ba, float ca, float da) {
        Vec2 metrics=child.getMetrics();
        float cw=metrics.x;
        float ch=metrics.y;
        // A metric of -1 means the child takes the whole available extent on that axis.
        if(ch==-1.0f) {
            ch=da;
        }
        if(cw==-1.0f) {
            cw=ca;
        }
        cw=Math.min(ca,cw);
        ch=Math.min(da,ch);
        // Example: aa 0, ca 100 and cw 40 give cx 30; alignMode 1 gives 0 and alignMode 2 gives
        // 60.
        float cx=aa+ca*0.5f-0.5f*cw;
        if(alignMode==1) {
            cx=aa;
        }else if(alignMode==2) {
            cx=aa+ca-cw;
        }
        float cy=ba+da*0.5f-0.5f*ch;
        // Position is already fixed from the capped size, so expandMode 1 only enlarges the size
        // handed to the child.
        if(expandMode==1) {
            cw=Integer.MAX_VALUE;
            ch=Integer.MAX_VALUE;
        }
        child.setBounds(cx,cy,cw,ch);
    }

    @Override
    public final LayoutBox asLayout() {
        return this;
    }

    @Override
    public final Rect2 getBounds() {
        return child.getBounds();
    }

    @Override
    public final Vec2 getMetrics() {
        return child.getMetrics();
    }

    public @interface Fixed {
    }

    public @interface Align {
    }

    public @interface Stretch {
    }
}
