/*
 * Builds one child view per element of an item list and places those views inside a rectangle.
 * Either the list lays itself out, or each element's stored placement is turned into pixels.
 * loadNodes must run before layoutNodes: it sets layoutSource and creates the children in item
 * order, and layoutNodes pairs the n-th element with the n-th child. Placement uses fractions of
 * the area when they are present and otherwise falls back to cells of the shared GridSnap.
 * routeEdge snaps an element's size to whole cells within its limits. While locked is set, the
 * group refuses pointer and key input.
 */
package blob.grid;

import blob.mixer9.Element;
import blob.mixer9.ItemList;
import blob.gesture.SimpleActorGroup;
import blob.config.Config2;
import blob.channelnodes.MixChannelNode;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.geom.IntPoint;
import blob.geom.Rect2;
import blob.geom.Vec2;

import java.util.ArrayList;

/**
 * Group that lays out the views of an {@link ItemList} on a {@link GridSnap}.
 */
public class GridNodeEditor extends SimpleActorGroup {
  public final GridSnap grid;
  /**
   * Config handed to the view of the first MixChannelNode that loadNodes meets; it is cleared
   * after that one use, so later channel nodes get null.
   */
  public Config2 anchor;
  public ItemList layoutSource;
  public final Rect2 viewport = new Rect2();
  /**
   * Set during a layout pass once the grid has been resized from label extents, so that resize
   * happens at most once per pass.
   */
  public boolean dirty;

  /**
   * When true, every pointer and key handler returns false and acceptsPoint rejects all points.
   */
  public boolean locked;

  public GridNodeEditor(ActivityNavigator navigator, GridSnap grid) {
    super(navigator);
    this.grid = grid;
  }

  @Override
  public final boolean acceptsPoint(float x, float y) {
    if (this.locked) {
      return false;
    }

    return super.acceptsPoint(x, y);
  }

  @Override
  public void updateLayout() {
    layoutNodes(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
  }

  @Override
  public boolean handlePress(int x, int y, int p, int b) {
    if (this.locked) {
      return false;
    }

    return super.handlePress(x, y, p, b);
  }

  @Override
  public boolean handleDrag(int x, int y, int p) {
    if (this.locked) {
      return false;
    }

    return super.handleDrag(x, y, p);
  }

  @Override
  public boolean handleRelease(int x, int y, int p, int b) {
    if (this.locked) {
      return false;
    }

    return super.handleRelease(x, y, p, b);
  }

  public final void loadNodes(ItemList nodesList) {
    getRoot();
    // Hidden until layoutNodes has placed the new children; layoutNodes sets visible back to true
    // on both of its paths.
    visible = false;
    children.clear();
    this.layoutSource = nodesList;

    for (Element node : nodesList.getItems()) {
      Config2 config;
      // Only channel nodes can take the pending anchor config.
      boolean anchor = node instanceof MixChannelNode;

      if (anchor) {
        config = this.anchor;
        this.anchor = null;
      } else {
        config = null;
      }
      ActivityNavigator ctx = this.context;
      addChild(node.createView(ctx, false, config));
    }
  }

  public void onRelayout() {}

  public final void layoutNodes(float areaLeft, float areaTop, float areaWidth, float areaHeight) {
    this.viewport.set(areaLeft, areaTop, areaWidth, areaHeight);
    GridSnap grid = this.grid;
    // Gives the grid the same rectangle as viewport, so their origins match; routeEdge relies on
    // that when it turns a snapped point back into a fraction.
    grid.setBounds(areaLeft, areaTop, areaWidth, areaHeight);

    ItemList lo = this.layoutSource;
    ActivityNavigator ctx = this.context;
    ArrayList<Widget> children = this.children;

    // When the list returns true it has positioned the children itself, and the stored-placement
    // pass below is skipped.
    boolean redo = lo.layoutItems(ctx, children, areaLeft, areaTop, areaWidth, areaHeight);

    if (redo) {
      onRelayout();
      visible = true;
      return;
    }

    {
      // Chooses which fields each element is placed by: the label fields when the factory's
      // portrait flag is set, the relative and pixel fields otherwise.
      boolean anchorEnabled = !createLayoutFactory().portrait;
      Vec2 pos;
      Vec2 minBound;
      IntPoint szBnd;
      Vec2 lblPos;
      IntPoint lblBnd;
      Vec2 lblSz;
      int cnt = 0;

      {
        this.dirty = false;

        for (Element node : this.layoutSource.getItems()) {
          pos = node.position;
          minBound = node.relativeSize;
          szBnd = node.pixelSize;
          lblPos = node.labelRelativeSize;
          lblBnd = node.labelSize;
          lblSz = node.size;

          // Zero position together with zero size means the element has no primary placement, so
          // one of the alternative field sets is used instead.
          if (pos.x == 0.0f && pos.y == 0.0f && lblSz.x == 0.0f && lblSz.y == 0.0f) {
            if (!anchorEnabled) {
              // With no label size of any kind, routeEdge is run on the first handle.
              if ((lblBnd.x == 0 && lblBnd.y == 0 && lblPos.x == 0.0f && lblPos.y == 0.0f)) {
                Vec2[] sa = node.getHandlePositions();
                routeEdge(node, sa[0]);
              }

              // Position and size relative to the area.

              {
                pos = new Vec2(((node.labelRelativePosition).x * areaWidth + areaLeft),
                    (node.labelRelativePosition.y * areaHeight + areaTop));
              }

              // Example: labelRelativeSize (0.25, 0.5) in an 800 by 400 area gives a 200 by 200
              // size.
              float relX = lblPos.x * areaWidth;
              float relY = lblPos.y * areaHeight;

              minBound = new Vec2(relX, relY);

              if (relX == 0.0f || relY == 0.0f) {
                // Fall back to grid cells; the grid is sized once per pass.
                if (!this.dirty) {
                  this.dirty = true;
                  float lbl_width = 0, lbl_height = 0;

                  // The grid must reach the furthest label corner of any element, so its extent is
                  // the largest labelPosition plus labelSize. Example: corners (30+20, 10+5) and
                  // (5+10, 2+3) give 50 by 15, hence 50 columns and max(20, 15) = 20 rows.
                  for (Element element : this.layoutSource.getItems()) {
                    IntPoint blLbl = element.labelPosition;
                    IntPoint blLblSz = element.labelSize;
                    int w = blLbl.x + blLblSz.x;
                    lbl_width = Math.max(lbl_width, w);
                    int h = element.labelPosition.y + blLblSz.y;
                    lbl_height = Math.max(lbl_height, h);
                  }

                  // An extent of more than ten times the group's bounds is replaced by the bounds
                  // themselves.
                  float maxW = this.boundsWidth * 10.0f;

                  int lbl_width2;
                  if (lbl_width > maxW) {
                    lbl_width2 = (int) this.boundsWidth;
                  } else {
                    lbl_width2 = (int) lbl_width;
                  }

                  float maxH = 10.0f * this.boundsHeight;
                  int lbl_height2;

                  if (lbl_height > maxH) {
                    lbl_height2 = (int) this.boundsHeight;
                  } else {
                    lbl_height2 = (int) lbl_height;
                  }

                  // Keeps at least 40 columns and 20 rows, even when the label extents are
                  // smaller.
                  this.grid.columns = Math.max(40, lbl_width2);
                  this.grid.rows = Math.max(20, lbl_height2);
                  this.grid.cellWidth = this.grid.boundsWidth / this.grid.columns;
                  this.grid.cellHeight = this.grid.boundsHeight / this.grid.rows;
                  // Mode 5 makes later GridSnap.setBounds calls keep these columns, rows and cell
                  // sizes instead of recomputing them.
                  this.grid.sizeMode = 5;
                }

                IntPoint blLbl;
                blLbl = node.labelPosition;

                // Position includes the grid origin; the size below is a delta without it.
                pos = this.grid.toPoint(blLbl.x, false, blLbl.y);

                {
                  IntPoint lblSz2 = node.labelSize;
                  minBound = this.grid.toPoint(lblSz2.x, true, lblSz2.y);
                }
              }
            } else {
              // With no pixel size and no relative size, routeEdge is run on the last handle.
              if (szBnd.x == 0 && szBnd.y == 0 && minBound.x == 0.0f && minBound.y == 0.0f) {
                Vec2[] sa = node.getHandlePositions();
                int r_indexLast = sa.length - 1;
                routeEdge(node, sa[r_indexLast]);
              }

              // Position and size relative to the area.

              {
                pos = new Vec2(((node.relativePosition).x * areaWidth + areaLeft),
                    (node.relativePosition.y * areaHeight + areaTop));
              }

              float relX = minBound.x * areaWidth;
              float relY = minBound.y * areaHeight;

              minBound = new Vec2(relX, relY);

              if (relX == 0.0f || relY == 0.0f) {
                // Fall back to grid cells.
                IntPoint blPos = node.pixelPosition;
                // Uses the grid as setBounds left it at the start of this pass, or the
                // label-derived grid while sizeMode is 5.
                pos = this.grid.toPoint(blPos.x, false, blPos.y);
                minBound = this.grid.toPoint(szBnd.x, true, szBnd.y);
              }
            }
          } else {
            // Node has a relative position.

            if (lblSz.x == 0.0f && lblSz.y == 0.0f) {
              // routeEdge writes node.size, the same object as lblSz, so the size read below
              // already holds the snapped value.
              Vec2[] sa = node.getHandlePositions();

              if (!anchorEnabled) {
                routeEdge(node, sa[0]);
              } else {
                int r_index;
                // Takes the second handle when there are at least two; a single handle is used as
                // it is.
                if (sa.length == 1) {
                  r_index = 0;
                } else {
                  r_index = 1;
                }

                routeEdge(node, sa[r_index]);
              }
            }

            // position:

            pos = new Vec2(((node.position).x * areaWidth + areaLeft),
                (node.position.y * areaHeight + areaTop));

            // size:

            minBound = new Vec2((lblSz.x * areaWidth), (lblSz.y * areaHeight));
          }

          // Children and items are paired by index; items beyond the number of children get no
          // bounds.
          if (cnt < children.size()) {
            Widget childNode = children.get(cnt);
            cnt++;

            float quiteBigX = minBound.x;
            float quiteBigY = minBound.y;
            childNode.setBounds(pos.x, pos.y, quiteBigX, quiteBigY);
          }
        }
      }

      this.visible = true;
    }
  }

  /**
   * Clamps the handle to the element's cell limits and stores the resulting
   * point relative to the viewport in the element's size.
   */
  public final void routeEdge(Element element, Vec2 outPoint) {
    // Converts the min and max size to cell counts and the handle to a cell, and clamps the handle
    // between them. The snapped extent is then stored in element.size as fractions of the
    // viewport. Example with 10-pixel cells and an 800-pixel viewport: a handle at cell 12 with a
    // max of 10 cells clamps to 10, giving size.x = 100 / 800 = 0.125.
    Vec2 minSize = element.getMinSize();
    Vec2 maxSize = element.getMaxSize();

    GridSnap grid = this.grid;
    IntPoint cellMin = grid.toCell(minSize.x, minSize.y);
    IntPoint cellMax = grid.toCell(maxSize.x, maxSize.y);
    // The minimum is at least one cell, even when the minimum size rounds to zero.
    cellMin.x = Math.max(1, cellMin.x);
    cellMin.y = Math.max(1, cellMin.y);

    IntPoint cellTarget = grid.toCell(outPoint.x, outPoint.y);

    int diffCol = Math.max(cellMin.x, Math.min(cellMax.x, cellTarget.x));
    int diffRow = Math.max(cellMin.y, Math.min(cellMax.y, cellTarget.y));

    Vec2 snapped = grid.toPoint(diffCol, false, diffRow);

    Vec2 outPointSize = element.size;
    Rect2 outPointView = this.viewport;
    // snapped includes the grid origin, and the viewport shares it, so the origin cancels and only
    // the cell extent remains.
    outPointSize.x = (snapped.x - outPointView.x) / outPointView.width;
    outPointSize.y = (snapped.y - outPointView.y) / outPointView.height;

    // When no clamping happened, the handle is left as it was.
    if (diffCol == cellTarget.x && diffRow == cellTarget.y) {
      return;
    }

    // Otherwise the handle is moved onto the clamped cell, as an offset without the grid origin.
    Vec2 labelOffset = grid.toPoint(diffCol, true, diffRow);

    outPoint.x = labelOffset.x;
    outPoint.y = labelOffset.y;
  }

  @Override
  public boolean onKeyDown(int b) {
    if (this.locked) {
      return false;
    }

    // Goes to dispatchKeyDown rather than to the superclass handler.
    return this.dispatchKeyDown(b);
  }

  @Override
  public final boolean onKeyUp(int b) {
    if (this.locked) {
      return false;
    }

    return super.onKeyUp(b);
  }
}
