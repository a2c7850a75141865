package blob.layout4;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LayoutTest {
    /** A leaf that asks for a size and keeps the bounds it is given. */
    static final class Leaf extends LayoutBox {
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

    private static ColumnLayout column(float spacing, Leaf... leaves) {
        ColumnLayout column = new ColumnLayout(spacing, 0);
        for (Leaf leaf : leaves) {
            column.add(leaf);
        }
        column.pack();
        return column;
    }

    @Test
    public void columnStacksChildrenCentredAcross() {
        Leaf wide = new Leaf(100, 20);
        Leaf narrow = new Leaf(50, 30);
        ColumnLayout column = column(5, wide, narrow);
        assertEquals(100f, column.preferredSize.x, 0f);
        assertEquals(55f, column.preferredSize.y, 0f);

        column.setBounds(0, 0, 200, 300);
        assertEquals("50.0,0.0 100.0x20.0", wide.at());
        assertEquals("75.0,25.0 50.0x30.0", narrow.at());
        assertEquals(55f, column.height, 0f);
    }

    @Test
    public void columnSqueezesOrFillsToTheGivenHeight() {
        Leaf first = new Leaf(10, 60);
        Leaf second = new Leaf(10, 60);
        column(10, first, second).setBounds(0, 0, 10, 100);
        assertEquals("0.0,0.0 10.0x50.0", first.at());
        assertEquals("0.0,50.0 10.0x50.0", second.at());

        Leaf fixed = new Leaf(10, 20);
        Leaf rest = new Leaf(10, -1);
        ColumnLayout column = column(5, fixed, rest);
        assertEquals(-1f, column.preferredSize.y, 0f);
        column.setBounds(0, 0, 10, 100);
        assertEquals("0.0,25.0 10.0x75.0", rest.at());
    }

    @Test
    public void stackAlignAndSplitPlaceTheirChildren() {
        StackLayout stack = new StackLayout(2f);
        Leaf a = new Leaf(0, 0);
        Leaf b = new Leaf(0, 0);
        stack.addChild(a);
        stack.addChild(b);
        stack.setBounds(0, 0, 100, 300);
        assertEquals("0.0,100.0 100.0x50.0", a.at());
        assertEquals("0.0,150.0 100.0x50.0", b.at());
        stack.alignY = 4;
        stack.setBounds(0, 0, 100, 300);
        assertEquals("0.0,250.0 100.0x50.0", b.at());

        Leaf child = new Leaf(40, -1);
        AlignLayout align = new AlignLayout(child);
        align.setBounds(10, 10, 100, 50);
        assertEquals("40.0,10.0 40.0x50.0", child.at());
        align.alignMode = 2;
        align.setBounds(10, 10, 100, 50);
        assertEquals("70.0,10.0 40.0x50.0", child.at());

        Leaf under = new Leaf(0, 0);
        new SplitLayout(align, under).setBounds(10, 10, 100, 50);
        assertEquals(child.at(), under.at());
    }
}
