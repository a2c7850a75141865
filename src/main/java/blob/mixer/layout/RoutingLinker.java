/*
 * Fills two inherited lists from the mixer it was built with. settings receives the FX return, the
 * optional ufx return, and the input, group, mix, matrix and main buses. rootDir receives the
 * group, FX send, mix, main, sides, master and matrix buses. refresh appends without clearing, so
 * a second call duplicates entries.
 */
package blob.mixer.layout;

import blob.effects.quad.EffectBase;
import blob.filelibrary.FileLibrary;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;

import java.util.ArrayList;

public final class RoutingLinker extends FileLibrary {
   @Override
   public final void refresh() {
      ArrayList rootDir = (ArrayList) this.rootDir;
      // The store must be an AvantisMixer, or this cast throws ClassCastException.
      AvantisMixer mixer = (AvantisMixer) this.store;
      ArrayList settings = (ArrayList) this.settings;
      Bus fxReturnBus = mixer.fxReturnBus;
      Bus stMain = mixer.stMain;
      Bus mainBus = mixer.mainBus;
      Bus stMatrix = mixer.stMatrix;
      Bus matrixBus = mixer.matrixBus;
      Bus stereoMix = mixer.stereoMix;
      Bus mixBus = mixer.mixBus;
      Bus stGroup = mixer.stGroup;
      Bus groupBus = mixer.groupBus;
      BaseChannel ufxReturn = mixer.ufxReturn;
      settings.add(fxReturnBus);
      // Checked when refresh runs, so ufx returns are listed only if their count was raised
      // beforehand.
      if (ufxReturn.count > 0) {
         settings.add(ufxReturn);
      }

      settings.add(mixer.inputBus);
      settings.add(groupBus);
      settings.add(stGroup);
      settings.add(mixBus);
      settings.add(stereoMix);
      settings.add(matrixBus);
      settings.add(stMatrix);
      settings.add(mainBus);
      settings.add(stMain);
      rootDir.add(groupBus);
      rootDir.add(stGroup);
      rootDir.add(mixer.fxSendBus);
      rootDir.add(mixBus);
      rootDir.add(mixer.stFxSend);
      rootDir.add(stereoMix);
      rootDir.add(stMain);
      rootDir.add(mainBus);
      rootDir.add(mixer.sides);
      rootDir.add(mixer.master);
      rootDir.add(matrixBus);
      rootDir.add(stMatrix);
   }

   public RoutingLinker(EffectBase mixer) {
      super(mixer);
   }
}
