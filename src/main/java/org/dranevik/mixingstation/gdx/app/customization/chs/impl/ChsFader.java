/*
 * Defines a channel-strip item that shows a ChannelView fader. The constructor forces fill on,
 * gives the item a height of 0.3 when none is set, and marks the per-item touch and double-tap
 * actions as -1 ("Inherit") before onAttach loads the stored extra settings over them.
 * createComponent resolves each action, using the per-item value unless it is -1 and otherwise the
 * page-wide FaderBehaviorSettings. It then fills a ChannelView.Settings2 and wraps the new view in
 * a FaderView. createHeaderInfo builds the edit form, whose fields bind to config.extra keys that
 * UiSettings also reads.
 */
package org.dranevik.mixingstation.gdx.app.customization.chs.impl;

import blob.strip5.TrackActionRouter;
import blob.util2.ArrayUtils;
import blob.annotations2.FieldBinding;
import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.fader2.ChannelView;
import blob.devson.DevsonException;
import blob.devson.DevsonSerializer;
import blob.devson.Populator;
import blob.f0.Dimens;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.d5.Holder;
import blob.ju.MixerConnection;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mixer19.ParameterBase;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.upgrade.MigrationStep;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripsConfig;
import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;
import org.dranevik.mixingstation.core.settings.channelstrip.FaderBehaviorSettings;
import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.integrations.wireless.WirelessManager;

public final class ChsFader extends ChsItemFactory<ChannelView> {
   public final UiSettings uiSettings;
   public final FaderBehaviorSettings behaviorSettings;

   public ChsFader(ChsItemConfig config, ChannelStripsConfig configPage) {
      super(config);
      this.uiSettings = new UiSettings();
      this.behaviorSettings = configPage.getFaderSettings();
      // Fill is forced on whatever the stored config says, so this item is always a fill
      // candidate.
      config.fillEnabled = true;
      if (config.heightP <= 0.0F) {
         config.heightP = 0.3F;
      }

      // -1 is the code the form labels "Inherit". It is set before onAttach, so a stored value
      // replaces it, and an empty extra map is seeded with -1.
      this.uiSettings.touchAction = -1;
      this.uiSettings.doubleTapAction = -1;
      this.onAttach();
   }

   @Override
   public final ChsItemComponent<ChannelView> createComponent(ActivityNavigator navigator, MigrationStep appSettings, MixerBase<?> mixerView, TrackActionRouter trackActionExecutor) {
      MixerConnection mixerModel = mixerView.mixerState;
      WirelessManager vbv = mixerView.connection.wirelessManager;
      // A null wireless manager counts the same as an empty device list, so hasEq is false.
      boolean hasVbv = vbv != null && !vbv.devices.isEmpty();
      ChannelView.Settings2 settings = new ChannelView.Settings2();
      int fader;
      // When the mixer state's valid flag is set, the touch action is 0 whatever the settings say.
      if (mixerModel.valid) {
         fader = 0;
      } else {
         fader = this.uiSettings.touchAction;
         if (fader == -1) {
            fader = this.behaviorSettings.touchAction;
         }
      }

      settings.kind = fader;
      fader = this.uiSettings.doubleTapAction;
      if (fader == -1) {
         fader = this.behaviorSettings.doubleTapAction;
      }

      // When valid is set, only double-tap actions 0 and 4 are kept. For example, with a per-item
      // -1 and a global 2, the action resolves to 2 and is then forced to 0.
      if (mixerModel.valid && fader != 0 && fader != 4) {
         fader = 0;
      }

      settings.command = fader;
      settings.hasAux2 = this.uiSettings.showGateGr;
      settings.hasAux1 = this.uiSettings.showDynGr;
      settings.hasEq = hasVbv;
      // The cast needs appSettings to be an AppSettings instance; any other MigrationStep throws
      // ClassCastException.
      settings.linked = ((AppSettings)appSettings).showEffectiveLevelIndicator;
      settings.stereo = this.uiSettings.groupAssignments;
      settings.layout = this.uiSettings.meterPosition;
      settings.sendCount = AppSettings.meteringType;
      ChannelView faderView = new ChannelView(mixerView, trackActionExecutor, appSettings, navigator, settings);
      return new ChsFader.FaderView(faderView, this);
   }

   @Override
   public final float getItemWidth() {
      // Width and height are a fixed 160 units scaled by Dimens.scale, and isResizable returns
      // false.
      return 160.0F * Dimens.scale;
   }

   @Override
   public final float getItemHeight() {
      return 160.0F * Dimens.scale;
   }

   @Override
   public final boolean isResizable() {
      return false;
   }

   @Override
   public final int getHeaderSize() {
      return 100;
   }

   @Override
   public final FormGroupList createHeaderInfo() {
      FormGroupList page = new FormGroupList();
      FormGroup group = new FormGroup("Behavior");
      Holder[] noneCh = new Holder[]{Holder.withCode(0, "None"), Holder.withCode(1, "CH Select")};
      // The touch options become Inherit (-1), None (0), CH Select (1).
      noneCh = (Holder[])ArrayUtils.prepend(noneCh, Holder.withCode(-1, "Inherit"), Holder.class);
      // The double-tap options are the global action list with Inherit (-1) in front.
      Holder[] noneChGm = (Holder[])ArrayUtils.prepend(FaderBehaviorSettings.getActionOptions(), Holder.withCode(-1, "Inherit"), Holder.class);
      FieldSpec.IntFieldSpec touchField = FieldSpec.createInt("Fader Touch");
      touchField.options = noneCh;
      touchField.hint = "chsFaderTouch.help";
      touchField.bindSource(this.config.extra, "faderTouch");
      group.addField(touchField);
      FieldSpec.IntFieldSpec dtFieldSpec = FieldSpec.createInt("Double tap");
      dtFieldSpec.options = noneChGm;
      dtFieldSpec.hint = "chsFader2Tap.help";
      dtFieldSpec.bindSource(this.config.extra, "faderDoubleTap");
      group.addField(dtFieldSpec);
      page.add(group);
      group = new FormGroup("UI");
      FieldSpec.BooleanFieldSpec boolVN3 = FieldSpec.createToggle("Show groups");
      boolVN3.bindSource(this.config.extra, "grp");
      boolVN3.hint = "chsFaderShowDca.help";
      group.addField(boolVN3);
      boolVN3 = FieldSpec.createToggle("Gate GR Meter");
      boolVN3.bindSource(this.config.extra, "grG");
      boolVN3.hint = "chsShowGateGrMeter.help";
      group.addField(boolVN3);
      boolVN3 = FieldSpec.createToggle("Dyn GR Meter");
      boolVN3.bindSource(this.config.extra, "grD");
      boolVN3.hint = "chsShowDynGrMeter.help";
      group.addField(boolVN3);
      FieldSpec.IntFieldSpec meterPos = FieldSpec.createInt("Meter Position");
      // The codes are not in display order: 2 is Left, 0 is Right and 3 is None. UiSettings'
      // default of 0 is therefore Right.
      meterPos.options = new Holder[]{Holder.withCode(2, "Left"), Holder.withCode(0, "Right"), Holder.withCode(3, "None")};
      meterPos.bindSource(this.config.extra, "mPos");
      meterPos.hint = "chsFaderMeterPos.help";
      group.addField(meterPos);
      page.add(group);
      return page;
   }

   @Override
   public final void onAttach() {
      try {
         // Fields with no matching key in config.extra keep their current values.
         Populator.populate(this.config.extra, this.uiSettings, false);
         // An empty extra map is seeded with the current uiSettings, so the form fields bound to
         // those keys start with values.
         if (this.config.extra.getMap().isEmpty()) {
            this.config.extra.putAll(DevsonSerializer.serialize(this.uiSettings, false));
         }
      } catch (DevsonException ignored) {
         // unreadable settings keep the defaults
      }

   }

   /**
    * Wraps the ChannelView, which the base class holds in its config field.
    */
   public static final class FaderView extends ChsItemComponent<ChannelView> {
      public FaderView(ChannelView widget, ChsItemFactory itemSettings) {
         super(widget, itemSettings);
      }

      @Override
      public final void onUpdate(ProcessorModule processorModule, ParameterBase parameterChanger, int elapsedTime, MixerBase<?> mixerView) {
         // On every update the view is rebound to the current module and parameter value and made
         // visible.
         Widget fader = this.config;
         ((ChannelView)fader).bindTrack(mixerView, processorModule, parameterChanger.value);
         ((ChannelView)fader).visible = true;
      }
   }

   /**
    * The FieldBinding keys match the keys the header form binds in config.extra, so onAttach's
    * populate reads the form's stored values into these fields.
    */
   public static class UiSettings extends FaderBehaviorSettings {
      @FieldBinding("mPos")
      public int meterPosition = 0;
      @FieldBinding("grp")
      public boolean groupAssignments = false;
      @FieldBinding("grG")
      public boolean showGateGr = true;
      @FieldBinding("grD")
      public boolean showDynGr = true;
   }
}
