/*
 * Measures a row of overlays: computeSpacing adds their widths with spacing between them, and
 * asLayout uses that sum as the preferred width and the tallest child as the preferred height. A
 * child whose width or height is -1 makes the matching preferred size -1. The accessors report the
 * vertical axis as primary and the horizontal axis as cross.
 */
package blob.layout4;

import blob.geom.Vec2;
import blob.overlay.Overlay;

public final class ExpandLayout extends FlowLayout2 {

    @Override
    public final LayoutBox asLayout() {
        Extent sp=computeSpacing(spacing);
        float w=sp.start;
        float h=0.0f;
        for(int i=0,n=children.size();i<n;i++) {
            Overlay c=(Overlay)children.get(i);
            float ch=c.getMetrics().y;
            // A -1 height ends the scan, since one unbounded child makes the whole height
            // unbounded.
            if(ch==-1.0f){
                h=-1.0f;
                break;
            }else if(ch>h){
                h=ch;
            }
        }
        preferredSize.x=w;
        preferredSize.y=h;
        measured.x=sp.length;
        measured.y=h;
        return this;
    }

    @Override
    public final float getStartOffset() {
        return top;
    }

    @Override
    public final float getAvailableSize() {
        return height;
    }

    @Override
    public final float getItemMainSize(Vec2 cell) {
        return cell.y;
    }

    @Override
    public final float getCrossStart() {
        return left;
    }

    @Override
    public final float getTotalSize() {
        return width;
    }

    @Override
    public final float getItemCrossSize(Vec2 cell) {
        return cell.x;
    }

    @Override
    public final void layoutChild(Overlay child, float primaryStart, float crossStart, float primarySize, float crossSize) {
        child.setBounds(primaryStart,crossStart,primarySize,crossSize);
    }

    @Override
    public final void setBounds(float top, float width, float height) {
        this.top=top;
        this.width=width;
        this.height=height;
    }

    @Override
    public final Extent computeSpacing(float spacing) {
        float primary=0.0f;
        float cross=0.0f;
        for(int i=0,n=children.size();i<n;i++) {
            Overlay c=(Overlay)children.get(i);
            float cw=c.getMetrics().x;
            if(cw==-1.0f){
                cross=-1.0f;
            }else{
                primary+=cw+spacing;
            }
        }
        // Taking off the last spacing counts gaps only between children: widths 40 and 60 with
        // spacing 5 give 105, and with no children the result is minus one spacing.
        primary-=spacing;
        Extent sp=new Extent();
        sp.length=primary;
        // A child of width -1 is left out of length but turns start to -1.
        sp.start=cross!=-1.0f?primary:cross;
        return sp;
    }

    public ExpandLayout(float spacing, int id) {
        super(spacing, id);
    }
}
