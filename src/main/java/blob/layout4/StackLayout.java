/*
 * Stacks its children top to bottom, each in a cell of the same size, which fitToAspect derives
 * from the bounds and ratio, and places the column inside the bounds by alignX and alignY. After
 * placing, left, width and height describe the column rather than the given bounds.
 */
package blob.layout4;

import blob.geom.Vec2;
import blob.overlay.Overlay;
import blob.annotation.RuntimeMethodOrParamTag;
import blob.annotation.RuntimeMethodTag;

public final class StackLayout extends LayoutBox{

    public int sizeMode=0;
    public int alignX=0;
    public int alignY=0;
    public float ratio;
    public float maxRatio;

    public StackLayout(@RuntimeMethodOrParamTag float ratio) {
        this.ratio=ratio;
    }

    @Override
    public final void setBounds(float left, float top, float xSize, float ySize) {
        this.left=left;
        this.top=top;
        this.width=xSize;
        this.height=ySize;
        fitToAspect(xSize, ySize);
        Vec2 cell=preferredSize;
        float x=xSize*0.5f-cell.x*0.5f;
        // Centring uses the height of all cells together, which can exceed ySize.
        float y=ySize*0.5f-children.size()*cell.y*0.5f;
        if(alignX==1) {
            x=0.0f;
        }else if(alignX==2) {
            x=xSize-cell.x;
        }
        if(alignY==3) {
            y=0.0f;
        }else if(alignY==4) {
            y=ySize-children.size()*cell.y;
        }
        float cy=y+top;
        x=left+x;
        for(int i=0,l=children.size();i<l;i++) {
            Overlay child=(Overlay)children.get(i);
            child.setBounds(x,cy,cell.x,cell.y);
            cy+=cell.y;
        }
        // height includes the offset above the first cell: ySize 100 with one cell of 50, centred,
        // gives y 25 and height 75.
        width=cell.x;
        height=cy-top;
        this.left=x;
    }

    public final void fitToAspect(float xSize, float ySize) {
        // With no children, preferredSize keeps its previous value.
        if(children.isEmpty()){
            return;
        }
        float targetW=xSize;
        float targetH=ySize;
        float ar=xSize/ySize;
        // sizeMode 1 reduces the height only when the box is narrower than ratio: 100 by 100 with
        // ratio 2 gives 100 by 50.
        if(sizeMode==1){
            if(ar<ratio){
                targetH=Math.min(targetH,targetW/ratio);
                targetW=ratio*targetH;
            }
        }else if(sizeMode==2){
            // sizeMode 2 reduces the width only when the box is wider than ratio.
            if(ar>ratio){
                targetW=Math.min(targetW, ratio*targetH);
                targetH=targetW/ratio;
            }
        }else if(sizeMode==3){
            // sizeMode 3 keeps the aspect between ratio and maxRatio.
            float w=targetW;
            float h=targetH;
            if(ar>maxRatio){
                w=Math.min(targetW,maxRatio*targetH);
                h=w/maxRatio;
            }
            // the lower bound is applied to the original size and takes precedence
            if(ar<ratio){
                targetH=Math.min(targetH,targetW/ratio);
                targetW=ratio*targetH;
            }else{
                targetW=w;
                targetH=h;
            }
        }else{
            // The default mode fits the largest ratio-shaped cell inside the box: 300 by 100 with
            // ratio 2 gives 200 by 100.
            if(ar>1.0f){
                targetW=Math.min(targetW,ratio*targetH);
                targetH=targetW/ratio;
            }else{
                targetH=Math.min(targetH,targetW/ratio);
                targetW=ratio*targetH;
            }
        }
        preferredSize.x=targetW;
        preferredSize.y=targetH;
    }

    @Override
    public final LayoutBox asLayout() {
        return this;
    }

    @RuntimeMethodTag
    public final void addChild(Overlay c) {
        children.add(c);
    }
}
