package blob.layout4;

import static org.junit.Assert.assertEquals;

import blob.geom.Rect2;
import org.junit.Test;

/** The layouts that share out a length: by weight, by fraction, and along a row. */
public class ShareLayoutTest {
    static class Leaf extends LayoutBox {
        Leaf(float width, float height) {
            setPreferredSize(width, height);
        }

        @Override public LayoutBox asLayout() { return this; }

        @Override public void setBounds(float x, float y, float width, float height) {
            left = x;
            top = y;
            this.width = width;
            this.height = height;
        }

        String at() {
            return left + "," + top + " " + width + "x" + height;
        }
    }

    @Test
    public void weightsShareTheLengthAndLimitsPinASlot() {
        Leaf a = new Leaf(0, 20), b = new Leaf(0, 40), c = new Leaf(0, 30);
        DistributedLayout row = new DistributedLayout(1);
        row.addFixedChild(a, 1, -1, 50);
        row.addChild(b, 1);
        row.addChild(c, 1);
        row.spacing = 10;
        row.pack();
        assertEquals(40f, row.preferredSize.y, 0f);

        for (int pass = 0; pass < 2; pass++) {
            row.setBounds(0, 5, 300, 60);
            assertEquals("0.0,5.0 50.0x60.0", a.at());
            assertEquals("60.0,5.0 115.0x60.0", b.at());
            assertEquals("185.0,5.0 115.0x60.0", c.at());
        }

        Leaf top = new Leaf(70, 0), rest = new Leaf(-1, 0);
        DistributedLayout column = new DistributedLayout(0);
        column.addFixedChild(top, 1, 40, -1);
        column.addChild(rest, 3);
        column.pack();
        assertEquals(-1f, column.preferredSize.x, 0f);
        column.setBounds(0, 0, 80, 100);
        assertEquals("0.0,0.0 80.0x40.0", top.at());
        assertEquals("0.0,40.0 80.0x60.0", rest.at());
    }

    @Test
    public void groupPlacesFractionsOfItsFrame() {
        Leaf child = new Leaf(0, 0);
        GroupLayout group = new GroupLayout();
        group.addChild(child, 0.25f, 0.5f, 0.5f, 0.5f);
        group.setBounds(10, 20, 200, 100);
        assertEquals("60.0,70.0 100.0x50.0", child.at());

        // an anchor that takes only half the width frames the placements
        group.anchor = new Leaf(0, 0) {
            @Override public void setBounds(float x, float y, float width, float height) {
                super.setBounds(x, y, width / 2, height);
            }
        };
        group.setBounds(10, 20, 200, 100);
        assertEquals("35.0,70.0 50.0x50.0", child.at());
        Rect2 frame = group.anchor.getBounds();
        assertEquals(110f, frame.getRight(), 0f);
    }

    @Test
    public void rowLaysChildrenEndToEndAndShrinksToFit() {
        Leaf small = new Leaf(30, 20), big = new Leaf(50, 40);
        ExpandLayout row = new ExpandLayout(10, 0);
        row.add(small);
        row.add(big);
        row.pack();
        assertEquals(90f, row.preferredSize.x, 0f);
        assertEquals(40f, row.preferredSize.y, 0f);
        row.setBounds(0, 0, 200, 60);
        assertEquals("0.0,20.0 30.0x20.0", small.at());
        assertEquals("40.0,10.0 50.0x40.0", big.at());
        assertEquals(90f, row.width, 0f);

        // an unsized child takes what the others and one gap leave
        Leaf fill = new Leaf(-1, 60);
        ExpandLayout stretch = new ExpandLayout(10, 0);
        stretch.add(new Leaf(30, 60));
        stretch.add(fill);
        stretch.pack();
        assertEquals(-1f, stretch.preferredSize.x, 0f);
        assertEquals(30f, stretch.measured.x, 0f);
        stretch.setBounds(0, 0, 200, 60);
        assertEquals("40.0,0.0 160.0x60.0", fill.at());

        // too wide: the gap goes first, then the children scale down
        Leaf left = new Leaf(60, 60), right = new Leaf(60, 60);
        ExpandLayout tight = new ExpandLayout(10, 0);
        tight.add(left);
        tight.add(right);
        tight.pack();
        tight.setBounds(0, 0, 100, 60);
        assertEquals("0.0,0.0 50.0x60.0", left.at());
        assertEquals("50.0,0.0 50.0x60.0", right.at());
    }
}
