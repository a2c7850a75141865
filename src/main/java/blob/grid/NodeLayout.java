package blob.grid;

import blob.screen.ActivityNavigator;

import java.util.List;

/**
 * Layout strategy for arranging views within an area.
 */
public interface NodeLayout {
  /**
   * Raw List; the element type is not fixed here.
   */
  public void layout(ActivityNavigator navigator, List outNodes, float x, float y, float width, float height);

  public static abstract class LayoutBase implements NodeLayout {}
}
