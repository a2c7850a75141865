/*
 * Arranges up to five overlays around a centre, with a fixed gap between each of them and the
 * centre. leftChild is laid out as a strip along the top edge and bottomChild along the bottom,
 * each as tall as its metric y. topChild and rightChild form columns at the left and right edges,
 * each as wide as its metric x. With direction 0 the strips span the full width, and with
 * direction 1 the columns span the full height. measureSpan fills preferredSize from the
 * children's metrics.
 */
package blob.layout4;

import blob.compressor3.CompressorSideBinder;
import blob.dynamics10.ProcessorFactory;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.overlay.Overlay;
import blob.annotation.RuntimeMethodOrParamTag;
import blob.annotation.RuntimeMethodTag;

public class BorderLayout extends LayoutBox {

    public Overlay leftChild;
    public Overlay topChild;
    public Overlay rightChild;
    public Overlay centerChild;
    public Overlay bottomChild;
    @Directional
    public int direction=0;
    @Centered
    public int centerMode=0;
    @Overflowable
    public int overflowMode=0;
    public float minWidth=0.0f;
    public float gap;

    /**
     * -1 on both axes is what getMetrics reports until measureWidth or measureHeight replaces it.
     */
    public BorderLayout(@RuntimeMethodOrParamTag float gap) {
        super();
        this.gap=gap;
        preferredSize.x=-1.0f;
        preferredSize.y=-1.0f;
    }

    @Override
    public final void setBounds(float left, float top, float width, float height) {
        this.left=left;
        this.top=top;
        this.width=width;
        this.height=height;
        float leftH;
        float ry;
        float lh;
        float rh;
        float ly;
        // ry and rh are the column top and height, and ly and lh the centre top and height; the
        // top strip takes its height plus one gap off both.
        if(leftChild!=null) {
            leftH=leftChild.getMetrics().y;
            float span=gap+leftH;
            lh=height-span;
            ry=span+top;
            if(direction==0) {
                rh=lh;
                ly=ry;
            }else {
                rh=height;
                ly=ry;
                ry=top;
            }
        }else {
            ry=top;
            ly=ry;
            lh=height;
            rh=lh;
            leftH=0.0f;
        }
        float topGap;
        float topW;
        float cx;
        float cw;
        if(topChild!=null) {
            topGap=gap;
            topW=topChild.getMetrics().x;
            // Only direction 1 narrows the strips to the space between the columns: left 0, width
            // 300, gap 10 and topW 50 give cx 60 and cw 240, before the right column is taken off.
            if(direction==1) {
                float span=gap+topW;
                cx=span+left;
                cw=width-span;
            }else {
                cx=left;
                cw=width;
            }
        }else {
            cx=left;
            cw=width;
            topW=0.0f;
            topGap=0.0f;
        }
        float rightGap;
        float rightW;
        if(rightChild!=null) {
            rightGap=gap;
            rightW=rightChild.getMetrics().x;
            if(direction==1) {
                cw-=gap+rightW;
            }
        }else {
            rightW=0.0f;
            rightGap=0.0f;
        }
        float bottomH;
        if(bottomChild!=null) {
            bottomH=bottomChild.getMetrics().y;
            float span=gap+bottomH;
            // The bottom strip always shortens the centre, and it shortens the columns only under
            // direction 0, where they sit between the strips.
            lh-=span;
            if(direction==0) {
                rh-=span;
            }
        }else {
            bottomH=0.0f;
        }
        // Centre width is what the columns and their gaps leave: width 300, topW 50, rightW 40 and
        // gap 10 give 190.
        float msz=width-topW-rightW-topGap-rightGap;
        float centerW=minWidth;
        // Below minWidth with overflowMode 1, the centre keeps minWidth and a lone column becomes
        // width minus minWidth: width 300, topW 150, gap 10 and minWidth 200 give topW 100. If
        // both columns are present, or neither, their widths stay.
        if(msz<centerW&&overflowMode==1) {
            float df=width-centerW;
            if(topW>0.0f&&rightW==0.0f) {
                topW=df;
            }else if(topW==0.0f&&rightW>0.0f) {
                rightW=df;
            }
        }else {
            centerW=msz;
        }
        if(centerChild!=null) {
            // The centre is placed first so that centerMode 1 can read its real bounds before the
            // other children are sized.
            centerChild.setBounds(left+topW+topGap,ly,centerW,lh);
            if(centerMode==1) {
                // centerMode 1 resizes the top strip, the bottom strip and the right column to
                // fill the space around the centre's actual bounds, minus one gap each; topW is
                // kept.
                Rect2 bd=centerChild.getBounds();
                float by=bd.y;
                leftH=by-top-gap;
                bottomH=top+height-by-bd.height-gap;
                rightW=left+width-bd.x-bd.width-gap;
            }
        }
        if(leftChild!=null) {
            leftChild.setBounds(cx,top,cw,leftH);
        }
        if(bottomChild!=null) {
            bottomChild.setBounds(cx,top+height-bottomH,cw,bottomH);
        }
        if(topChild!=null) {
            topChild.setBounds(left,ry,topW,rh);
        }
        if(rightChild!=null) {
            rightChild.setBounds(left+width-rightW,ry,rightW,rh);
        }
    }

    @Override
    public final LayoutBox asLayout() {
        return this;
    }

    public final void measureHeight() {
        float size=measureSpan(0,new CompressorSideBinder());
        preferredSize.y=size;
    }

    // sums the children along the axis and takes the maximum with the cross children
    public final float measureSpan(@Directional int axis, SizeMeasurer mes) {
        Overlay along1=topChild;
        Overlay along2=rightChild;
        Overlay across1;
        Overlay across2;
        // Axis 1 sums topChild, rightChild and the centre, then takes the maximum with leftChild
        // and bottomChild; axis 0 swaps the two groups, and gaps are not counted. For example, on
        // axis 1, measures of 50, 30 and 100 set against 200 give 200.
        if(axis==1) {
            across1=leftChild;
            across2=bottomChild;
        }else {
            across1=topChild;
            across2=rightChild;
            along1=leftChild;
            along2=bottomChild;
        }
        float total=0.0f;
        if(along1!=null) {
            total=0.0f+mes.measure(along1.getMetrics());
        }
        if(along2!=null) {
            total+=mes.measure(along2.getMetrics());
        }
        if(centerChild!=null) {
            total+=mes.measure(centerChild.getMetrics());
        }
        if(across1!=null) {
            total=Math.max(total,mes.measure(across1.getMetrics()));
        }
        if(across2!=null) {
            return Math.max(total,mes.measure(across2.getMetrics()));
        }
        return total;
    }

    public final void measureWidth() {
        float size=measureSpan(1,new ProcessorFactory(5));
        preferredSize.x=size;
    }

    public @interface Overflowable {}

    public @interface Centered {}

    public @interface Directional {}

    @RuntimeMethodTag
    public void setBottomChild(Overlay b) {
        bottomChild=b;
    }

    @RuntimeMethodTag
    public void setTopChild(Overlay b) {
        topChild=b;
    }

    @RuntimeMethodTag
    public void setRightChild(Overlay b) {
        rightChild=b;
    }

    @RuntimeMethodTag
    public void setLeftChild(LayoutBox b) {
        leftChild=b;
    }

    public interface SizeMeasurer {
        float measure(Vec2 metrics);
    }

}
