package blob.grid;

import static org.junit.Assert.assertEquals;

import blob.geom.IntPoint;
import blob.geom.Vec2;
import org.junit.Test;

public class GridSnapTest {
    @Test
    public void itemsSnapToCellsOfTheEditedArea() {
        GridSnap grid = new GridSnap();
        grid.setBounds(10, 20, 800, 450);
        assertEquals(80, grid.columns);
        assertEquals(45, grid.rows);
        assertEquals(10f, grid.cellHeight, 0f);

        Vec2 snapped = grid.snapPoint(31, 26);
        assertEquals(30f, snapped.x, 0f);
        assertEquals(30f, snapped.y, 0f);

        IntPoint size = grid.toCell(34, 16);
        assertEquals(3, size.x);
        assertEquals(2, size.y);
        Vec2 position = grid.toPoint(3, false, 2);
        assertEquals(40f, position.x, 0f);
        assertEquals(40f, position.y, 0f);
        Vec2 delta = grid.toPoint(3, true, 2);
        assertEquals(30f, delta.x, 0f);
        assertEquals(20f, delta.y, 0f);
    }

    @Test
    public void sizeModesSetTheNumberOfColumns() {
        GridSnap grid = new GridSnap();
        grid.sizeMode = 4;
        grid.setBounds(0, 0, 800, 452);
        assertEquals(160, grid.columns);
        assertEquals(90, grid.rows);
        assertEquals(452f / 90, grid.cellHeight, 1e-6f);

        grid.sizeMode = 6;
        grid.setBounds(0, 0, 520, 100);
        assertEquals(260, grid.columns);
        assertEquals(50, grid.rows);

        grid.sizeMode = 5;
        grid.setBounds(5, 5, 100, 100);
        assertEquals(260, grid.columns);
        assertEquals(2f, grid.cellWidth, 0f);
        assertEquals(5f, grid.originX, 0f);
    }
}
