/*
 * Base factory for channel strip items. It holds the item's stored config, supplies default sizes
 * and header and help data, and creates the per-strip ChsItemComponent through createComponent;
 * onAttach and onDetach are empty hooks.
 */
package blob.channelstrip;

import blob.f0.Dimens;
import blob.upgrade.MigrationStep;
import blob.stripitems.ButtonStripFactory;
import blob.stripitems.ItemsItem;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.form.FormGroupList;
import blob.catalog.ChannelInfo;
import blob.mixsession.MixerBase;
import blob.strip5.TrackActionRouter;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public abstract class ChsItemFactory<T extends Widget>
{
   public final ChsItemConfig config;

   public ChsItemFactory(ChsItemConfig config)
   {
      this.config = config;
      // Height is stored in units. For items with no heightP, ChsLayout multiplies config.height
      // by Dimens.unit and gets getItemHeight() back. getItemHeight is called from this
      // constructor, so an override runs before subclass fields are set.
      config.height = getItemHeight() / Dimens.unit;
   }

   public boolean isSeparator()
   {
      return this instanceof ItemsItem;
   }

   public float getItemHeight()
   {
      return Dimens.itemHeight;
   }

   public float getItemWidth()
   {
      return Dimens.itemWidth;
   }

   public int getHeaderSize()
   {
      return 50;
   }

   public String getHelpText()
   {
      return null;
   }

   public abstract ChsItemComponent<T> createComponent(ActivityNavigator activity,
      MigrationStep page, MixerBase<?> deviceState, TrackActionRouter trackActionRouter);

   public FormGroupList createHeaderInfo()
   {
      return new FormGroupList();
   }

   public ChannelInfo createValueDisplay(String id)
   {
      return null;
   }

   public void onAttach()
   {
   }

   public boolean isResizable()
   {
      return !(this instanceof ButtonStripFactory);
   }

   public void onDetach()
   {
   }
}
