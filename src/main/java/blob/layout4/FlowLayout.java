/*
 * Wraps overlays into lines and stacks the lines. layoutLines breaks lines against the available
 * width, records each line's natural width, height and item count, and derives the preferred size.
 * setBounds runs layoutLines with its own width, then places children line by line; it spreads
 * each line's leftover width according to axis and can scale heights to fit.
 */
package blob.layout4;

import blob.f0.Dimens;
import blob.geom.Vec2;
import blob.overlay.Overlay;
import blob.annotation.RuntimeMethodTag;
import java.util.ArrayList;

public final class FlowLayout extends LayoutBox {

    public final ArrayList lines;
    public float minLength;
    public int wrapMode;
    public final int axis;
    public int shrinkMode;
    public float lineSpacing;
    public float itemSpacing;

    public FlowLayout(int oriented) {
        super();
        lines=new ArrayList();
        wrapMode=1;
        minLength=0.0f;
        itemSpacing=0.0f;
        lineSpacing=Dimens.spacing;
        shrinkMode=0;
        preferredSize.x=-1.0f;
        axis=oriented;
    }

    @Override
    public final void setBounds(float x, float y, float width, float height) {
        this.left=x;
        this.top=y;
        this.width=width;
        // minLength must start high because layoutLines only lowers it, and width is set first
        // because layoutLines measures lines against this.width.
        minLength=Float.MAX_VALUE;
        layoutLines(width);
        float ys=1.0f;
        // shrinkMode 1 scales child heights, but not line spacing, when the lines overflow:
        // preferred height 200 in a height of 100 gives ys 0.5.
        if(shrinkMode==1&&preferredSize.y>height) {
            ys=height/preferredSize.y;
            this.height=height;
        }else {
            this.height=preferredSize.y;
        }
        if(lines.size()!=0) {
            int lineIndex=0;
            Line row=(Line)lines.get(0);
            float span=lineSpan(row);
            // axis 2 also indents each line by one span, so leftover space sits before, between
            // and after its items.
            float cx=x+(axis==2?span:0.0f);
            int count=0;
            for(int i=0,l=children.size();i<l;i++) {
                Overlay child=(Overlay)children.get(i);
                if(count>=row.itemCount){
                    lineIndex++;
                    y+=row.height*ys+lineSpacing;
                    row=(Line)lines.get(lineIndex);
                    span=lineSpan(row);
                    cx=x+(axis==2?span:0.0f);
                    count=0;
                }
                Vec2 cell=child.getMetrics();
                child.setBounds(cx,y,cell.x,cell.y*ys);
                cx+=cell.x+span+itemSpacing;
                count++;
            }
        }
    }

    @Override
    public final LayoutBox asLayout() {
        return this;
    }

    @RuntimeMethodTag
    public final void addChild(Overlay o) {
        children.add(o);
    }

    public final void layoutLines(float available) {
        lines.clear();
        float lineLength=0.0f;
        float maxHeight=0.0f;
        int count=0;
        float totalHeight=0.0f;
        for(int i=0,n=children.size();i<n;i++) {
            Overlay child=(Overlay)children.get(i);
            Vec2 cell=child.getMetrics();
            // The first item of a line is always accepted even if it is wider than available;
            // lineLength still holds a trailing itemSpacing, which this check counts, and stored
            // line widths drop it.
            if(count>0&&lineLength+cell.x>available) {
                Line line=new Line(lineLength-itemSpacing,maxHeight,count);
                minLength=Math.min(minLength,line.measure(width,0));
                lines.add(line);
                totalHeight+=maxHeight+lineSpacing;
                lineLength=cell.x+itemSpacing;
                maxHeight=cell.y;
                count=1;
            }else {
                maxHeight=Math.max(maxHeight,cell.y);
                lineLength+=cell.x+itemSpacing;
                count++;
            }
        }
        if(lineLength-itemSpacing>0.0f) {
            Line row=new Line(lineLength-itemSpacing,maxHeight,count);
            minLength=Math.min(minLength,row.measure(width,0));
            lines.add(row);
            totalHeight+=maxHeight;
        }
        if(lines.isEmpty()) {
            preferredSize.x=0.0f;
        }else if(lines.size()==1) {
            Line line=(Line)lines.get(0);
            // A single line's preferred width includes the spread spans between its items, while
            // several lines use the widest natural line width.
            preferredSize.x=lineLength-itemSpacing+lineSpan(line)*(line.itemCount-1);
        }else {
            float span=0.0f;
            for(int i=0,l=lines.size();i<l;i++) {
                Line line=(Line)lines.get(i);
                span=Math.max(line.width,span);
            }
            preferredSize.x=span;
        }
        preferredSize.y=totalHeight;
    }

    public final float lineSpan(Line line) {
        // axis 1 divides leftover width among the gaps between items, axis 2 among those gaps plus
        // both ends, and any other axis uses minLength, the smallest axis-1 span over all lines.
        return axis==1?line.measure(width,0):(axis==2?line.measure(width,2):minLength);
    }

    public final class Line {
        public final float width;
        public final float height;
        public final int itemCount;

        public Line(float wd, float ht, int count) {
            width=wd;
            height=ht;
            itemCount=count;
        }

        public final float measure(float totalWidth, int extra) {
            // Keeps the span between 0 and a cap, which is Dimens.spacing when wrapMode is 0 and
            // totalWidth otherwise: total 300, a line of 200 and 3 items with extra 0 give 50.
            // With one item and extra 0 the divisor is zero, so a positive leftover becomes
            // infinity and is clamped to the cap.
            return Math.min(wrapMode==0?Dimens.spacing:totalWidth,Math.max(0.0f,(totalWidth-width)/(itemCount-1+extra)));
        }
    }
}
