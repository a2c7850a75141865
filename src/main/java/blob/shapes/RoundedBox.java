/*
 * Draws a box with separate radii and colours for each corner plus a border, as one quad in a mesh
 * taken from the renderer's plain style. The size, border width, border colour and radii go into
 * two attribute arrays of the mesh, and the corner colours go on the four vertices. Values come
 * either from setters or from a stylesheet block through applyStyle, which scales sizes by
 * Dimens.scale.
 */
package blob.shapes;

import blob.batch.VertexBatch;
import blob.f0.Dimens;
import blob.layer.LayerPolygonSpriteBatch;
import blob.layer.TextureRegion;
import blob.render2.BatchRenderer;
import blob.routing24.Router;
import blob.css.Stylesheet;

import org.dranevik.data.paint.Color;

public final class RoundedBox extends ShapeBase {
    
    // border-color
    public float borderColor;
    // border-width
    public float borderWidth;
    
    /**
     * The corner colours are packed floats produced by Dimens.colorToFloat, one per vertex.
     */
    public float colorTopLeft;
    public float colorTopRight;
    public float colorBottomRight;
    public float colorBottomLeft;
    
    public float radiusTopLeft;
    public float radiusTopRight;
    public float radiusBottomRight;
    public float radiusBottomLeft;

    /** Gives all four corners the same radius; 0 makes them square. */
    public final void setCornerRadius(float radius) {
        radiusTopLeft = radiusTopRight = radiusBottomRight = radiusBottomLeft = radius;
    }
    
    @Override
    public final void setBounds(float x, float y, float w, float h) {
        // round to whole pixels
        this.x      = Math.round(x);
        this.y      = Math.round(y);
        width       = Math.round(w);
        height      = Math.round(h);
    }
    
    
    public final void setUniformColor(float a) {
        colorTopLeft = colorTopRight = colorBottomLeft = colorBottomRight = a;
    }
    
    public final void setColors(final Color[] content) {
        // No colours gives 0, one colour is used for all corners, and two colours are placed
        // diagonally (top-left with bottom-right, top-right with bottom-left). With three,
        // bottom-right reuses the first colour. Four go clockwise from top-left, and five or more
        // leave the colours unchanged.
        if(content.length==0)
            setUniformColor(0);
        else if(content.length==1)
            setUniformColor(Dimens.colorToFloat(content[0]));
        else if(content.length==2) {
            colorTopLeft     = Dimens.colorToFloat(content[0]);
            colorTopRight    = Dimens.colorToFloat(content[1]);
            colorBottomRight = colorTopLeft;
            colorBottomLeft  = colorTopRight;
        } else if(content.length==3) {
            colorTopLeft     = Dimens.colorToFloat(content[0]);
            colorTopRight    = Dimens.colorToFloat(content[1]);
            colorBottomRight = colorTopLeft;
            colorBottomLeft  = Dimens.colorToFloat(content[2]);
        } else if(content.length==4) {
            colorTopLeft      = Dimens.colorToFloat(content[0]);
            colorTopRight     = Dimens.colorToFloat(content[1]);
            colorBottomRight  = Dimens.colorToFloat(content[2]);
            colorBottomLeft   = Dimens.colorToFloat(content[3]);
        }
    }
    
    @Override
    public final void draw(BatchRenderer g, TextureRegion region) {
        drawBox(g);
    }

    public final void drawBox(BatchRenderer g) {
        g.clipTo(4, 6);
        
        Router factory = g.context.plainStyle;
        VertexBatch quads = g.obtainMesh(factory);
        
        // The slot order matters to whatever reads the mesh. attrA holds width, height, border
        // width and the top-right radius, and attrB holds the bottom-right, bottom-left and
        // top-left radii and the border colour.
        quads.attrA[0] = width;
        quads.attrA[1] = height;
        quads.attrA[2] = borderWidth;
        quads.attrA[3] = radiusTopRight;
        quads.attrB[0] = radiusBottomRight;
        quads.attrB[1] = radiusBottomLeft;
        quads.attrB[2] = radiusTopLeft;
        quads.attrB[3] = borderColor;
        
        final float z = LayerPolygonSpriteBatch.PACKED_COLORS.nextValue();
        quads.addIndices(LayerPolygonSpriteBatch.QUAD_INDICES);
        // The vertices go top-left, bottom-left, bottom-right, top-right, each with its corner
        // colour. Their order must stay consistent with QUAD_INDICES.
        quads.addVertex(x, y,             z, colorTopLeft, 0,1);
        quads.addVertex(x, y+height,       z, colorBottomLeft, 1,1);
        quads.addVertex(x+width, y+height, z, colorBottomRight, 1,0);
        quads.addVertex(x+width, y,         z, colorTopRight, 0,0);
    }
    
    
    public final void applyStyle(Stylesheet.Block block) {
        setColors(block.getColors("background-color"));
        borderColor = Dimens.colorToFloat(block.getColor("border-color"));
        // The border width is scaled by the display scale, like the radii.
        borderWidth = block.getFloat("border-width")*Dimens.scale;
        
        float[] y = block.getFloats("border-radius");
        float r = Dimens.scale;
        // radii are scaled by the display scale
        if(y.length==0)
            radiusTopRight=radiusTopLeft=radiusBottomLeft=radiusBottomRight=0;
        else if(y.length==1)
            radiusTopRight=radiusTopLeft=radiusBottomLeft=radiusBottomRight=y[0]*r;
        else if(y.length==2) {
            radiusTopLeft     = y[0]*r;
            radiusTopRight    = y[1]*r;
            radiusBottomRight = radiusTopLeft;
            radiusBottomLeft  = radiusTopRight;
        } else if(y.length==3) {
            radiusTopLeft      = y[0]*r;
            radiusBottomRight  = radiusTopRight = y[1]*r;
            radiusBottomLeft   = y[2]*r;
        } else if(y.length==4) {
            radiusTopLeft= y[0]*r;
            radiusTopRight = y[1]*r;
            radiusBottomRight = y[2]*r;
            radiusBottomLeft= y[3]*r;
        }
    }
    
}
