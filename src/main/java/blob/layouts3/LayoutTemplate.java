package blob.layouts3;

import blob.devson.DevsonException;
import blob.util2.Supplier;
import blob.mixer9.Element;
import blob.mixer9.ElementList;
import blob.notify.AppComponents;
import blob.shared2.WorkTagStore;
import blob.widgets.WidgetContext;

import java.util.ArrayList;
import java.util.Arrays;

import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayoutSettings;

/**
 * Base class for templates that fill a custom layout with elements.
 * <p>
 * Subclasses implement {@link #buildChannels} to add their elements.
 * </p>
 */
public abstract class LayoutTemplate {

  /** Application component used for elements creation and access to models. */
  public final AppComponents host;
  /** {@code true} to copy the items into the other orientation list as well. */
  public final boolean stereo;

  /**
   * Creates a new template with the given host and stereo mode.
   *
   * @param host the component for which layouts will be generated
   * @param stereo true to fill both orientation lists
   */
  public LayoutTemplate(AppComponents host, boolean stereo) {
    this.host = host;
    this.stereo = stereo;
  }

  /**
   * Applies the template to the layout.
   * <p>
   * Fills the first item list through {@link #buildChannels} and clears the margins of its
   * elements. With {@link #stereo} set, the same elements are also added to the other
   * orientation list and the split orientation mode is used; otherwise the list gets the
   * template's factory.
   * </p>
   *
   * @param layout the layout to which the items will be added
   */
  public final void applyLayout(CustomLayout layout) throws DevsonException {
    CustomLayoutSettings settings = layout.settings;
    // Always reset to 0 here; only the stereo branch below changes it to 1.
    settings.orientationMode = 0;
    ElementList items = layout.getItemsFor(0);

    WidgetContext context = new WidgetContext(host, items);
    WorkTagStore store = new WorkTagStore();
    // The store gets 20 slot entries. The array is filled after it is handed to the store, which
    // works because the store holds the same array. Every entry is -1 when buildChannels runs.
    int[] indices = new int[20];
    store.stateSource = indices;
    store.delegate = items;
    Arrays.fill(indices, -1);

    /* Let subclass to configure channel view */
    buildChannels(items, context, store);

    // Runs after buildChannels, so every element the subclass added gets a zero margin. The list
    // must be an ArrayList or the cast throws.
    final ArrayList<Element> elementList = (ArrayList<Element>) items.items;
    final int elementCount = elementList.size();
    for (int i = 0; i < elementCount; i++) {
      final Element element = elementList.get(i);
      element.margin = 0;
    }

    if (stereo) {
      /* In case of stereo we also fill the other orientation's items list */
      settings.orientationMode = 1;
      ElementList[] allItems = new ElementList[]{layout.portraitItems, layout.landscapeItems};
      for (ElementList list : allItems) {
        // Skips the list just filled. The loop reads elementList, never the target list, so the
        // count taken before it stays valid.
        if (list != items) {
          final int count = elementList.size();
          for (int i = 0; i < count; i++) {
            final Element element = elementList.get(i);
            list.insertItem(-1, element);
          }
        }
      }

      // postProcess runs only in stereo and createFactory only in mono, so overriding one has no
      // effect in the other mode.
      postProcess(layout, store);
    }
    else {
      /* Otherwise only the filled list is used, with the template's factory */
      items.ticker = createFactory();
    }
  }

  /**
   * Populate provided items with channel components.
   *
   * @param items to fill in
   * @param context context used to work with items
   * @param store work tags store for layout members
   */
  public abstract void buildChannels(ElementList items, WidgetContext context, WorkTagStore store) throws DevsonException;

  /**
   * Optionally creates layout factory for the layout.
   * @return layout factory or {@code null} to indicate that factory is not needed.
   */
  public Supplier createFactory() {
    return null;
  }

  /**
   * Optional additional processing after a stereo layout is filled.
   *
   * @param customLayout that is created
   * @param store for layout
   */
  public void postProcess(CustomLayout customLayout, WorkTagStore store) { }
}
