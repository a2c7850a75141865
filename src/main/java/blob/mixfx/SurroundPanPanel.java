/*
 * Builds a popup for choosing a front and a surround mix channel and an enable flag for surround
 * panning, starting from the session's SurroundPanSettings. Both pickers share one option array
 * built from the channels of each bus that has members. Each picker is bound to its own selection
 * slot. Stored front and back ChannelRefs are resolved against the mixer's groups and mapped to a
 * position in that array, falling back to 0. The Apply button forwards to a CommandDispatcher
 * created with code 4 and this panel.
 */
package blob.mixfx;

import blob.pref.ValueHolder;
import blob.mixer20.Bus;
import blob.ju.MixTarget;
import blob.mixer20.BaseChannel;
import blob.mixer20.ChannelList;
import blob.strip5.InputView;
import blob.strip5.SoloButton;
import blob.d5.Holder;
import blob.layout.SourceList;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.popup.PopupMenu;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.f0.Dimens;
import blob.textlabel.TextLabel;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;
import org.dranevik.mixingstation.core.data.console.surround.SurroundPanSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class SurroundPanPanel extends PopupMenu {
   public final TextLabel hintLabel = new TextLabel(this.context, "Requires stereo or linked mixes");
   public final SoloButton enableToggle = new SoloButton(this.context, "Enable");
   public final InputView applyButton = new InputView(this.context, "Apply", 0);
   public final ValueHolder enabledState;
   public final MixerBase<?> mixer;
   public final MixerSessionSettings sessionSettings;
   public final TextLabel[] mixLabels;
   public final SourceList[] channelPickers;
   public final Slot<Integer>[] selections;
   public final Holder<ProcessorModule>[] channelOptions;

   public SurroundPanPanel(MixerBase mixer, ActivityNavigator navigator) {
      super(navigator);
      this.enabledState = new ValueHolder<>(Boolean.FALSE);
      this.setTitle("Surround Pan Setup");
      this.mixer = mixer;
      AbstractMixerScreen screen = navigator.app.context;
      this.sessionSettings = navigator.app.config.mixerSettings;
      // Index 0 is the front mix and index 1 the surround mix; refs below uses the same order,
      // with back at 1.
      String[] titles = {"Front Mix", "Surround Mix"};
      this.mixLabels = new TextLabel[2];
      this.channelPickers = new SourceList[2];
      this.selections = new Slot[2];

      for (int i = 0; i < 2; i++) {
         this.mixLabels[i] = new TextLabel(navigator, titles[i], 2, 2);
         this.addChild(this.mixLabels[i]);
         this.channelPickers[i] = new SourceList(navigator, titles[i]);
         this.addChild(this.channelPickers[i]);
         // Each selection starts at the first option.
         this.selections[i] = new ValueHolder<>(0);
      }

      // Offer the channels of every bus that has members
      ArrayList options = new ArrayList<>();
      for (Bus bus : mixer.model.getBuses()) {
         if (bus.count == 0) {
            continue;
         }

         // Options follow bus order, then each bus's channel order.
         for (ProcessorModule module : (List<ProcessorModule>)mixer.getChannelsOf(bus)) {
            options.add(Holder.of(module));
         }
      }

      this.channelOptions = (Holder[])options.toArray(new Holder[0]);
      ValueHolder state = this.enabledState;
      state.transfer(this.sessionSettings.surroundPanSettings.enabled, this, state);
      SurroundPanSettings surroundPanSettings = this.sessionSettings.surroundPanSettings;
      ChannelRef[] refs = {surroundPanSettings.front, surroundPanSettings.back};

      for (int i = 0; i < 2; i++) {
         ChannelRef ref = refs[i];
         // A null reference leaves the selection at 0 but still binds the picker below.
         if (ref != null) {
            Slot<Integer> selection = this.selections[i];
            MixerBase<?> owner = this.mixer;
            ChannelList<BaseChannel> targets = owner.model.groups;
            int index = 0;
            try {
               ProcessorModule resolved = ref.resolve(targets, owner);
               for (int j = 0; j < this.channelOptions.length; j++) {
                  // The match is by identity, and the first matching position wins. A resolved
                  // module that is not among the options leaves index 0.
                  if (this.channelOptions[j].getValue() == resolved) {
                     index = j;
                     break;
                  }
               }
            } catch (ChannelRef.NotFoundException | ChannelRef.OutOfRangeException e) {
               // An unresolvable reference falls back to the first entry
            }

            selection.set(index, this);
         }

         // Both pickers share the same channelOptions array, so equal selection values name the
         // same channel.
         this.channelPickers[i].bindData(this.selections[i], this.channelOptions, mixer);
      }

      this.enableToggle.bindStateAndShow(this.enabledState, true);
      InputView button = this.applyButton;
      button.parentListener = new blob.headamp.CommandDispatcher(4, this);
      this.addChild(button);
      this.addChild(this.enableToggle);
      this.addChild(this.hintLabel);
   }

   @Override
   public final void layoutItems(float x, float y, float width, float height) {
      BorderLayout layout = new BorderLayout(Dimens.baseUnit);
      ColumnLayout column = new ColumnLayout(Dimens.baseUnit, 0);
      column.addChild(this.enableToggle);

      for (int i = 0; i < this.mixLabels.length; i++) {
         ExpandLayout row = new ExpandLayout(Dimens.baseUnit, 0);
         row.addChild(this.mixLabels[i]);
         SourceList picker = this.channelPickers[i];
         picker.setAlpha(Dimens.smallUnit * 2.0F);
         row.addChild(picker);
         row.asLayout();
         column.addChild(row);
      }

      // The hint and the Apply button are indented by fixed multiples of the small unit.
      this.hintLabel.position.x = Dimens.smallUnit * 3.0F;
      column.addChild(this.hintLabel);
      column.asLayout();
      layout.centerChild = column;
      this.applyButton.position.x = Dimens.smallUnit * 2.0F;
      layout.bottomChild = this.applyButton;
      layout.setBounds(x, y, width, height);
   }
}
