/*
 * Builds a gain-assist popup with two framed blocks. One holds the re-gain content and its enable
 * toggle. The other holds a clipping-protection settings section and its own enable toggle. The
 * constructor reads the re-gain host and the user's ReGainSettings from the app config. It binds
 * the first toggle to the host's enabled slot, the clipping toggle to the host's bypass slot, and
 * the nested SettingsPanel toggle to a holder seeded from the settings. SettingsPanel writes that
 * holder back into the settings each time its getRoot runs. The menu has one Help entry, id 0, and
 * onAction answers it with a message popup.
 */
package blob.mixfx;

import blob.shapes.StyledArea;
import blob.pref.ValueHolder;
import blob.strip5.SoloButton;
import blob.gainmix.ReGainHost;
import blob.strings2.Strings;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.menu3.MenuEntry;
import blob.mixer28.AbstractMixerScreen;
import blob.notify.MixService;
import blob.popup.MessagePopupMenu;
import blob.popup.PopupMenu;
import blob.batchedit.ReGainPanel.ReGainContent;
import blob.screen.ActivityNavigator;
import blob.sections.Section;
import blob.f0.Dimens;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;
import blob.overlay.Overlay;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.extras.regain.ReGainSettings;

public final class ReGainPanel extends PopupMenu {
   public final SoloButton enableToggle = new SoloButton(this.context, "Enable");
   public final TextLabel title = new TextLabel(this.context, "Re-Gain");
   public final ReGainContent gainContent;
   public final StyledArea gainEnableSection = new StyledArea(this.context);
   /**
    * Its settings and enabledFlag stay null until the constructor assigns them after building the
    * rest of the panel.
    */
   public final ReGainPanel.SettingsPanel clippingPanel = new ReGainPanel.SettingsPanel(this.context);
   public final StyledArea clippingSection = new StyledArea(this.context);
   public final TextLabel clippingTitle = new TextLabel(this.context, "Clipping Protection");
   public final SoloButton clippingEnableToggle = new SoloButton(this.context, "Enable");

   public ReGainPanel(ActivityNavigator navigator) {
      super(navigator);
      this.setTitle("Gain Assist");
      AbstractMixerScreen screen = navigator.app.context;
      MixService config = navigator.app.config;
      ReGainHost host = config.reGainHost;
      ReGainSettings settings = config.globalSettings.userAppSettings.getReGain();
      // The same ReGainSettings object goes to gainContent and to clippingPanel, so edits made
      // through either land on one object.
      this.gainContent = new ReGainContent(navigator, settings);
      this.addChild(this.gainEnableSection);
      this.addChild(this.title);
      this.addChild(this.gainContent);
      this.addChild(this.enableToggle);
      this.addChild(this.clippingSection);
      this.addChild(this.clippingTitle);
      this.addChild(this.clippingEnableToggle);
      this.addChild(this.clippingPanel);
      this.enableToggle.bindStateAndShow(host.getEnabledSlot(), true);
      this.clippingEnableToggle.bindStateAndShow(host.getBypassSlot(), true);
      this.clippingPanel.settings = settings;
      // The holder starts with a boxed copy of the current boolean, so toggling changes the
      // settings only when SettingsPanel.getRoot copies it back.
      this.clippingPanel.enabledFlag = new ValueHolder<>(settings.clippingProtectionUseRegain);
      this.clippingPanel.useRegainToggle.bindStateAndShow(this.clippingPanel.enabledFlag, true);
   }

   @Override
   public final void addItems(MenuEntry menu) {
      // Id 0 is the value onAction checks for.
      menu.add("Help", 0, 0, null);
   }

   @Override
   public final float computeWidth(float maxWidth, float maxHeight) {
      // Width is fixed at 5.5 small units and ignores the space offered.
      return Dimens.smallUnit * 5.5F;
   }

   @Override
   public final void layoutItems(float x, float y, float width, float height) {
      ColumnLayout gainColumn = new ColumnLayout(Dimens.baseUnit * 4.0F, 0);
      gainColumn.addChild(this.gainContent);
      gainColumn.addChild(this.enableToggle);
      // Shifts the clipping title right by two small units before it is padded into its block.
      this.clippingTitle.position.x = Dimens.smallUnit * 2.0F;
      ColumnLayout clippingColumn = new ColumnLayout(Dimens.baseUnit, 0);
      clippingColumn.addChild(this.clippingPanel);
      clippingColumn.addChild(this.clippingEnableToggle);
      ColumnLayout rootColumn = new ColumnLayout(Dimens.baseUnit, 0);
      ArrayList gainItems = blob.fxpanel.ObjectFactory.finishLayout(gainColumn);
      ColumnLayout gainBlock = blob.netheader.MultiFactory.addAndCreateEntry(gainItems, gainColumn, 0, 0.0F);
      gainBlock.mode = 2;
      gainBlock.alignment = 0;
      TextLabel titleLabel;
      if ((titleLabel = this.title) != null) {
         PaddingLayout titlePadding;
         (titlePadding = PaflFactory.createFader(titleLabel, 0.0F)).bottom = 0.0F;
         titlePadding.asLayout();
         gainBlock.addChild(titlePadding);
      }

      PaddingLayout gainPadding;
      (gainPadding = new PaddingLayout((Overlay)gainItems.get(0))).setPadding(Dimens.baseUnit);
      gainPadding.asLayout();
      // Pairs the padded content with gainEnableSection in one split.
      gainBlock.addChild(new SplitLayout(gainPadding, this.gainEnableSection));
      gainBlock.asLayout();
      rootColumn.addChild(gainBlock);
      ArrayList clippingItems = blob.fxpanel.ObjectFactory.finishLayout(clippingColumn);
      // The clipping block is assembled in the same steps as the gain block, except that its title
      // is added without a null check.
      ColumnLayout clippingBlock = blob.netheader.MultiFactory.addAndCreateEntry(clippingItems, clippingColumn, 0, 0.0F);
      clippingBlock.mode = 2;
      clippingBlock.alignment = 0;
      PaddingLayout clippingTitlePadding;
      (clippingTitlePadding = PaflFactory.createFader(this.clippingTitle, 0.0F)).bottom = 0.0F;
      clippingTitlePadding.asLayout();
      clippingBlock.addChild(clippingTitlePadding);
      PaddingLayout clippingPadding;
      (clippingPadding = new PaddingLayout((Overlay)clippingItems.get(0))).setPadding(Dimens.baseUnit);
      clippingPadding.asLayout();
      clippingBlock.addChild(new SplitLayout(clippingPadding, this.clippingSection));
      clippingBlock.asLayout();
      rootColumn.addChild(clippingBlock);
      rootColumn.asLayout();
      // Only the root column gets bounds; the nested blocks are sized through it.
      rootColumn.setBounds(x, y, width, height);
   }

   @Override
   public final void onAction(int itemId, Widget source) {
      if (itemId == 0) {
         // The help body comes from the string table under this key.
         String helpText = Strings.get("gain.assist.help");
         new MessagePopupMenu(this.context, "Help", helpText).removeFromParent();
      }
   }

   /**
    * A Section titled Settings holding the use-re-gain toggle. The outer panel must set settings
    * and enabledFlag together, because getRoot reads enabledFlag whenever settings is non-null.
    */
   public static final class SettingsPanel extends Section {
      public final SoloButton useRegainToggle = new SoloButton(this.context, "Use Re-Gain");
      public ValueHolder<Boolean> enabledFlag;
      public ReGainSettings settings;

      public SettingsPanel(ActivityNavigator navigator) {
         super(navigator, "Settings", 1);
         this.addChild(this.useRegainToggle);
      }

      @Override
      public final void getRoot() {
         // The parent section refreshes first, and the flag is written back afterwards.
         super.getRoot();
         // Write the toggle state back into the settings
         if (this.settings != null) {
            this.settings.clippingProtectionUseRegain = this.enabledFlag.value;
         }
      }
   }
}
