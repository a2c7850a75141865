/*
 * Divides a rectangle into columns and rows of cells and converts between pixel offsets and cell
 * counts. GridNodeEditor sets its bounds each pass and sometimes writes its column and row counts
 * directly.
 */
package blob.grid;

import blob.geom.IntPoint;
import blob.geom.Vec2;

/**
 * Pixel grid that {@link GridNodeEditor} uses to place items in discrete
 * columns and rows.
 */
public final class GridSnap {
  public float scaleX;
  public float originX;
  public float originY;
  public float boundsWidth;
  public float boundsHeight;
  public float cellWidth;
  public float cellHeight;

  /**
   * Selects the column count in setBounds: 4 gives 160, 6 gives 260, 5 leaves the grid unchanged,
   * and any other value gives 80.
   */
  public int sizeMode = 1;

  public int rows;
  public int columns;

  public final Vec2 snapPoint(float x, float y) {
    float originX = this.originX;
    float cellX = this.cellWidth;
    // Rounds to the nearest grid line measured from the origin.
    float mx = Math.round((x - originX) / cellX);
    float x2 = originX + cellX * mx;

    float originY = this.originY;
    float cellY = this.cellHeight;
    float my = Math.round((y - originY) / cellY);

    float y2 = originY + cellY * my;

    return new Vec2(x2, y2);
  }

  public final void setBounds(float x, float y, float w, float h) {
    this.originX = x;
    this.originY = y;
    this.boundsWidth = w;
    this.boundsHeight = h;

    switch (sizeMode) {
      case 4: {
        columns = 160;
      }
      break;

      case 5: {
        return;
      }

      case 6: {
        columns = 260;
      }
      break;

      default: {
        columns = 80;
      }
      break;
    }

    cellWidth = w / columns;
    // Rows are as many square cells as fit, then cellHeight stretches them to fill h exactly.
    // Example: 800 by 450 in mode 1 gives cellWidth 10, 45 rows and cellHeight 10.
    rows = (int) Math.floor(h / cellWidth);
    cellHeight = h / rows;
  }

  public final IntPoint toCell(float x, float y) {
    // Does not subtract the origin, so it converts sizes and offsets rather than absolute
    // positions.
    IntPoint point = new IntPoint(Math.round(x / cellWidth), Math.round(y / cellHeight));

    return point;
  }

  public final Vec2 toPoint(int x, boolean isDelta, int y) {
    Vec2 pointNode = new Vec2(x * cellWidth, y * cellHeight);

    // A delta is returned without the origin; a position has it added.
    if (isDelta) {
      return pointNode;
    }

    pointNode.x += this.originX;
    pointNode.y += this.originY;

    return pointNode;
  }
}
