/*
 * Binds a fixed element index to an IntListener, so a change event acts on that element and
 * ignores the value it receives. Kind 0 puts the connect page into the bound state. Kind 1 deletes
 * the bound parametric band: it first removes the band's matching section from the band document,
 * then drops the band from the array and rebuilds the model.
 */
package blob.remote2;

import blob.compressor2.BandParamsBuilder;
import blob.eqpanel.EqualizerPanel;
import blob.equalizer3.ParametricBand;
import blob.prefixes.IniDocument;
import blob.util.ArrayUtil;
import blob.listeners.IntListener;

import java.util.ArrayList;

/**
 * Callback bound to one element index of a sequence.
 */
public final class IndexedCallback implements IntListener {

  public final int kind;
  public final Object owner;
  /**
   * Fixed at construction; onIntChanged uses it in place of the value it receives.
   */
  public final int index;

  public IndexedCallback(int index, int kind, Object owner) {
    this.kind = kind;
    this.owner = owner;
    this.index = index;
  }

  @Override
  public final void onIntChanged(int value) {
    switch (kind) {

      case 0: ((RemoteConnectPage) owner).setState(this.index); break;

      case 1: {
        BandParamsBuilder bandModel = ((EqualizerPanel.BandButtons) owner).bandModel;
        // The first four bands, indices 0 to 3, cannot be deleted; for example, index 5 removes
        // bands[5].
        if (index < 4) return;
        ParametricBand[] perPage = bandModel.bands;

        ParametricBand newInstance = perPage[index];

        ArrayList arrangements = bandModel.document.entries;
        // Finds the section whose first parameter is the very same gain object as the band,
        // compared by reference. Only the first match is removed and announced, and the break
        // stops iteration over the list just modified.
        for (Object item : arrangements) {
          IniDocument.Section arrangement = (IniDocument.Section) item;
          if (arrangement.params.get(0) == newInstance.gain) {
            IniDocument list = bandModel.document;
            list.entries.remove(arrangement);
            list.notifyChanged(list);
            break;
          }
        }
        // The band array shrinks only after the document section is gone, so when rebuild runs,
        // neither one still holds the band.
        bandModel.setBands(ArrayUtil.removeAt(index, bandModel.bands));
        bandModel.rebuild();
        break;
      }
    }
  }

}
