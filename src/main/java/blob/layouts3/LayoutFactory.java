package blob.layouts3;

import blob.devson.DevsonException;
import blob.net2.BridgeFinderFactory;
import blob.handlers.SourceFactory;
import blob.widgets2.LayerGroupWidget;
import blob.widgets2.StereoMeterWidget;
import blob.suppliers.ExtendedIndexedSupplier;
import blob.labels2.ItemLabels;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.mixer9.Element;
import blob.mixer9.ElementList;
import blob.grid.NodeLayout;
import blob.notify.AppComponents;
import blob.screen.ActivityNavigator;
import blob.notify.MixService;
import blob.f0.Dimens;
import blob.ui3.Widget;
import blob.widgets.WidgetContext;
import blob.widgets.WidgetFactory;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;

/**
 * Fills both orientation lists of a custom layout with mixer, SOF bar and layer bar
 * and switches the layout to split orientation mode.
 */
public final class LayoutFactory {
   /**
    * Holds the channel strip model passed to the constructor; each list's WidgetContext is built
    * from it.
    */
   public final AppComponents ordered;

   /**
    * Creates a new layout factory with the given model.
    *
    * @param chStripModel the model for which layouts will be generated
    */
   public LayoutFactory(MixService chStripModel) {
      super();
      this.ordered = chStripModel;
   }

   /**
    * Adds mixer, SOF bar and layer bar to the portrait and landscape items, clears their
    * margins and sets the split orientation mode with a factory per orientation.
    *
    * @param customLayout the layout to which the items will be added
    */
   public final void configure(CustomLayout customLayout) throws DevsonException {
      // Each orientation list gets its own, separately created mixer, SOF bar and layer bar. They
      // go in the order TripleRenderer reads as children 0, 1 and 2.
      ElementList items = customLayout.portraitItems;
      /* Iterate over both portrait and landscape items to apply common configuration */
      ElementList[] allItems = new ElementList[]{items, customLayout.landscapeItems};
      for (ElementList list : allItems) {
         /* Create a widget context for this item list */
         WidgetContext context = new WidgetContext(this.ordered, list);

         /* Add basic mixer controls widget */
         ItemLabels mixerType = WidgetContext.findWidgetType("mixer");
         Element mixerWidget = new WidgetFactory.WidgetFactoryImpl(mixerType, context).create();
         list.insertItem(-1, mixerWidget);

         /* Add SOF bar */
         ItemLabels meterType = WidgetContext.findWidgetType("sofBar");
         // The cast throws ClassCastException if the registered type builds a different widget
         // class.
         StereoMeterWidget meterElement = (StereoMeterWidget) SourceFactory.buildSource(meterType, context);
         list.insertItem(-1, meterElement);

         /* Add layer bar supporting strip layers */
         ItemLabels layerBarType = WidgetContext.findWidgetType("layerBar");
         LayerGroupWidget layerBarElement = (LayerGroupWidget) SourceFactory.buildSource(layerBarType, context);
         list.insertItem(-1, layerBarElement);

         /* Remove margins to use full available space */
         final ArrayList<Element> elementList = (ArrayList<Element>) list.items;
         final int count3 = elementList.size();
         for (int i3 = 0; i3 < count3; i3++) {
            final Element it3 = elementList.get(i3);
            it3.margin = 0;
         }
      }
      /* Configure custom layout-specific settings and providers */
      customLayout.settings.orientationMode = 1;
      items.ticker = new ExtendedIndexedSupplier(3);
      ElementList landscapeDest = customLayout.landscapeItems;
      landscapeDest.ticker = new BridgeFinderFactory(3);
   }

   /**
    * Renderer for three widgets: the primary widget in the center and the other two
    * side by side on the right.
    */
   public static class TripleRenderer implements NodeLayout {
      /** Primary content widget */
      public Widget primaryWidget;
      /** Secondary content widget */
      public Widget secondaryWidget;
      /** Tertiary content widget */
      public Widget tertiaryWidget;

      /**
       * Needs at least three children, or List.get throws IndexOutOfBoundsException. Only the
       * first three are used.
       */
      @Override
      public void layout(ActivityNavigator activityNavigator, List children, float x, float y, float width, float height) {
         this.primaryWidget = (Widget) children.get(0);
         this.secondaryWidget = (Widget) children.get(1);
         this.tertiaryWidget = (Widget) children.get(2);

         this.secondaryWidget.onWheel(2); /* secondary: onWheel */
         this.tertiaryWidget.onWheel(2); /* tertiary: onWheel */
         float gap = Dimens.gap;
         BorderLayout borderLayout = new BorderLayout(Dimens.unit);
         borderLayout.direction = 1;
         ExpandLayout expandLayout = new ExpandLayout(gap, 0);
         expandLayout.alignment = 1;
         expandLayout.addChild(this.secondaryWidget);
         this.tertiaryWidget.setRatio(Dimens.inset);

         expandLayout.addChild(this.tertiaryWidget);
         expandLayout.asLayout();
         borderLayout.rightChild = expandLayout;
         borderLayout.centerChild = this.primaryWidget;
         borderLayout.setBounds(x, y, width, height);
      }
   }

   /**
    * Vertical variant of TripleRenderer.
    * <p>
    * Primary widget in the center, secondary and tertiary widgets in a column at the bottom.
    * </p>
    */
   public static final class VerticalRenderer extends TripleRenderer {
      /**
       * Takes the same three children as TripleRenderer, but passes 1 to onWheel instead of 2 and
       * dims the tertiary widget. The pair sits in a bottom column instead of on the right.
       */
      @Override
      public final void layout(ActivityNavigator activityNavigator, List children, float x, float y, float width, float height) {
         this.primaryWidget = (Widget) children.get(0);
         this.secondaryWidget = (Widget) children.get(1);
         this.tertiaryWidget = (Widget) children.get(2);

         this.secondaryWidget.onWheel(1); /* secondary: onWheel */
         this.tertiaryWidget.onWheel(1); /* tertiary: onWheel */
         float gap = Dimens.gap;
         BorderLayout borderLayout = new BorderLayout(Dimens.unit);
         ColumnLayout columnLayout = new ColumnLayout(gap, 0);
         columnLayout.alignment = 1;
         columnLayout.addChild(this.secondaryWidget);
         this.tertiaryWidget.setAlpha(Dimens.dimAlpha); /* tertiary: alpha */
         columnLayout.addChild(this.tertiaryWidget);
         columnLayout.asLayout();
         borderLayout.bottomChild = columnLayout;
         borderLayout.centerChild = this.primaryWidget;
         borderLayout.setBounds(x, y, width, height);
      }
   }
}
