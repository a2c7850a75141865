/*
 * Shows a real-time analyser with a panel on top and a frequency grid with a spectrum view over
 * it. onShow calls setSelection(3) on the engine store. It stops with a posted message when the
 * mixer has no rta. Otherwise it builds the layout once, then rebinds the frequency-scale
 * parameter and the mixer on every show. onHide calls setGroups(3) and releases the layout.
 */
package blob.meters3;

import blob.content.ContentLayout;
import blob.f0.Dimens;
import blob.xa0.EventPoster;
import blob.processor.ProcessorFactory;
import blob.layout4.BorderLayout;
import blob.layout4.PaddingLayout;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.config.Config2;
import blob.param4.Parameter2;
import blob.rta3.FrequencyGrid;
import blob.rta3.RtaPanel;
import blob.rta3.RtaView;
import blob.tabs.TabSpec;
import blob.uihints.AndroidMeterView;

import java.util.ArrayList;

public final class RtaPage extends Config2 {
   public RtaPage.RtaLayout layout;

   public RtaPage(AndroidMeterView parent, int index) {
      super(parent, index);
   }

   public final int getPageId() {
      return 2;
   }

   public final void onHide() {
      // Calls setGroups(3) on the store before releasing, mirroring setSelection(3) in onShow.
      this.mixer.engine.getStore().setGroups(3);
      if(this.layout != null) {
         this.layout.release();
         this.layout = null;
      }

   }

   public final void onShow() {
      this.navigator.setSubtitle("Meters");
      this.navigator.setTitle("RTA");
      MixerBase mixer = this.mixer;
      mixer.engine.getStore().setSelection(3);
      if(mixer.rta == null) {
         // No layout is built and the overlay is left unchanged.
         EventPoster.post(0, "Please update your firmware to use this feature");
      } else {
         if(this.layout == null) {
            ActivityNavigator nav = this.navigator;
            ArrayList strips = ProcessorFactory.buildMeterList(mixer);
            this.layout = new RtaPage.RtaLayout(nav, strips);
         }

         RtaPage.RtaLayout layout = this.layout;
         // These bindings run on every show, including when an existing layout is reused.
         Parameter2 param = mixer.routing.getFreqScale();
         layout.rtaSource.setData(param, RtaView.dbScale);
         layout.spectrum.updateRangeFromSlider(mixer.rta, param);
         layout.rtaView.setSource(mixer);
         this.navigator.setOverlay(this.layout);
      }
   }

   public static final class RtaLayout extends ContentLayout {
      public final FrequencyGrid rtaSource;
      public final RtaPanel rtaView;
      public final RtaView spectrum;

      public RtaLayout(ActivityNavigator nav, ArrayList tabs) {
         super(nav, (TabSpec[])tabs.toArray(new TabSpec[0]));
         this.spectrum = new RtaView(this.context);
         this.rtaSource = new FrequencyGrid(this.context, true, true);
         this.spectrum.highRes = true;
         this.rtaView = new RtaPanel(nav);
         // The grid background is added first, ahead of the spectrum and the grid itself.
         this.addChild(this.rtaSource.gridBackground);
         this.addChild(this.spectrum);
         this.addChild(this.rtaSource);
         this.addChild(this.rtaView);
      }

      /**
       * Puts the panel on top and the padded grid in the centre. The spectrum is then fitted to
       * the grid's inner rectangle, which is known only after root.setBounds.
       */
      public final void arrange(float x, float y, float width, float height) {
         BorderLayout root = new BorderLayout(Dimens.PAD);
         root.direction = 1;
         root.topChild = this.rtaView;
         PaddingLayout gridHolder = new PaddingLayout(this.rtaSource);
         gridHolder.asLayout();
         root.centerChild = gridHolder;
         root.setBounds(x, y, width, height);
         this.spectrum.setBounds(this.rtaSource.gridX, this.rtaSource.gridY, this.rtaSource.gridWidth, this.rtaSource.gridHeight);
      }
   }
}
