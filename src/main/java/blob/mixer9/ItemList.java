/*
 * Contract for a container of Element items that can be cleared and edited by appending, inserting
 * or removing items. It exposes its CustomLayout, lays items out inside a rectangle with a boolean
 * result, and creates a renderer from app components. Adding and inserting may throw
 * DevsonException.
 */
package blob.mixer9;

import blob.devson.DevsonException;
import blob.notify.AppComponents;
import blob.screen.ActivityNavigator;
import blob.widgets.WidgetContext;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;

import java.util.ArrayList;
import java.util.List;

public interface ItemList {
  List<Element> getItems();

  void clear();

  void addItem(Element item) throws DevsonException;

  void removeItem(Element item);

  void insertItem(int index, Element item) throws DevsonException;

  CustomLayout getLayout();

  boolean layoutItems(ActivityNavigator navigator, ArrayList items, float x, float y, float width, float height);

  WidgetContext createRenderer(AppComponents components);
}
