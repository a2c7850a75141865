package blob.layouts3;

import blob.devson.DevsonException;
import blob.util2.Supplier;
import blob.labels2.ItemLabels;
import blob.layout4.DistributedLayout;
import blob.mixer9.ElementList;
import blob.overlay.Overlay;
import blob.factory4.ProcessorFactory;
import blob.notify.MixService;
import blob.shared2.WorkTagStore;
import blob.f0.Dimens;
import blob.ui3.Widget;
import blob.widgets.WidgetContext;
import blob.widgets.WidgetFactory;

/**
 * Channel layout with split controls.
 * <p>
 * Extends {@link ChannelLayout} by omitting the meter bar and adding a channel split widget.
 * </p>
 */
public final class SplitLayout extends ChannelLayout {

   public SplitLayout(MixService chStripModel) {
      super(chStripModel);
   }

   @Override
   public final void buildChannels(ElementList items, WidgetContext context, WorkTagStore store) throws DevsonException {
      // Must be cleared before the parent call, which reads it when deciding whether to add the
      // meter bar.
      meterEnabled = false;
      super.buildChannels(items, context, store);

      /* Add split controls */
      ItemLabels splitType = WidgetContext.findWidgetType("chSplit");
      // Appended where the meter bar would be. This keeps nine children for ChannelRenderer, which
      // reads the last one into slot7.
      items.insertItem(-1, new WidgetFactory.WidgetFactoryImpl(splitType, context).create());
   }

   @Override
   public final Supplier createFactory() {
      return new ProcessorFactory(3);
   }

   /**
    * Renderer for the split layout.
    * <p>
    * Places slot 7 and slot 1 side by side in the output area.
    * </p>
    */
   public static final class SplitRenderer extends ChannelRenderer {
      @Override
      public final Overlay createOutput() {
         DistributedLayout distributedLayout = new DistributedLayout(2);
         distributedLayout.spacing = Dimens.gap;
         Widget widget = this.slot7;
         float unit = Dimens.unit;
         // The size arguments scale with Dimens.unit: with unit 2 they are 240 and 1000. slot1
         // gets the 0.4 share.
         distributedLayout.addFixedChild(widget, 0.6f, 120.0f * unit, unit * 500.0f);
         distributedLayout.addChild(this.slot1, 0.4f);
         distributedLayout.asLayout();
         return distributedLayout;
      }
   }
}
